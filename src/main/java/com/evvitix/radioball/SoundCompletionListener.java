/*
 * Passes any player's completion to the stored GameActivity's onPlaybackComplete, whichever player
 * ended.
 */
package com.evvitix.radioball;

import android.media.MediaPlayer;

final class SoundCompletionListener implements MediaPlayer.OnCompletionListener {

	private GameActivity activity;
	
	SoundCompletionListener(GameActivity gameactivity) {
		activity = gameactivity;
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		activity.onPlaybackComplete();
	}
}
