/*
 * Does the same intro-to-loop hand-off, holding the activity directly: it starts music[1], then
 * frees music[0] and nulls its slot.
 */
package com.evvitix.radioball;

import android.media.MediaPlayer;

final class MenuLoopStartListener implements MediaPlayer.OnCompletionListener {

	private GameActivity activity;
	
	MenuLoopStartListener(GameActivity gameactivity) {
		activity = gameactivity;
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		activity.currentTrack = 1;
		activity.music[1].start();
		activity.music[0].release();
		activity.music[0] = null;
	}
}
