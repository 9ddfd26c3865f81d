/*
 * When the intro ends, hands off to the menu loop: it marks track 1 current, starts music[1], then
 * releases music[0] and leaves its slot null.
 */
package com.evvitix.radioball;

import android.media.MediaPlayer;

final class MenuIntroCompletionListener implements MediaPlayer.OnCompletionListener {

	private MenuMusicListener owner;
	
	MenuIntroCompletionListener(MenuMusicListener menumusiclistener) {
		owner = menumusiclistener;
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		owner.activity.currentTrack = 1;
		owner.activity.music[1].start();
		owner.activity.music[0].release();
		owner.activity.music[0] = null;
	}
}
