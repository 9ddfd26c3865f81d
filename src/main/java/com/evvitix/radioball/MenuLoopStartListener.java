package com.evvitix.radioball;

import android.media.MediaPlayer;

final class MenuLoopStartListener implements MediaPlayer.OnCompletionListener {

	private GameActivity activity;
	
	MenuLoopStartListener(GameActivity gameactivity) {
		activity = gameactivity;
	}

	@Override
	public final void onCompletion(MediaPlayer paramMediaPlayer) {
		activity.currentPlayer = 1;
		activity.mediaPlayers[1].start();
		activity.mediaPlayers[0].release();
		activity.mediaPlayers[0] = null;
	}
}
