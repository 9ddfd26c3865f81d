package com.evvitix.radioball;

import android.media.MediaPlayer;

final class MenuMusicListener implements MediaPlayer.OnCompletionListener {

	final GameActivity activity;
	
	MenuMusicListener(GameActivity gameactivity) {
		activity = gameactivity;
	}

	@Override
	public final void onCompletion(MediaPlayer paramMediaPlayer) {
		activity.mediaPlayers[0] = MediaPlayer.create(GameActivity.instance, R.raw.menu_intro);
		activity.mediaPlayers[0].setOnCompletionListener(new MenuIntroCompletionListener(this));
		activity.mediaPlayers[1] = MediaPlayer.create(activity, R.raw.menu_loop);
		activity.mediaPlayers[1].setLooping(true);
		activity.mediaPlayers[3].release();
		activity.mediaPlayers[3] = null;
		activity.currentPlayer = 0;
		activity.mediaPlayers[0].start();
	}
}
