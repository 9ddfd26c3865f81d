/*
 * When its player completes, rebuilds the menu music: a new intro in music[0] that hands off to a
 * looping music[1]. It then frees the game-end player and starts the intro as track 0.
 */
package com.evvitix.radioball;

import android.media.MediaPlayer;

final class MenuMusicListener implements MediaPlayer.OnCompletionListener {

	/**
	 * Package-visible so MenuIntroCompletionListener can reach the activity through its owner.
	 */
	final GameActivity activity;
	
	MenuMusicListener(GameActivity gameactivity) {
		activity = gameactivity;
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		activity.music[0] = MediaPlayer.create(GameActivity.instance, R.raw.menu_intro);
		activity.music[0].setOnCompletionListener(new MenuIntroCompletionListener(this));
		activity.music[1] = MediaPlayer.create(activity, R.raw.menu_loop);
		activity.music[1].setLooping(true);
		activity.music[GameActivity.GAME_END_MUSIC].release();
		activity.music[GameActivity.GAME_END_MUSIC] = null;
		activity.currentTrack = 0;
		activity.music[0].start();
	}
}
