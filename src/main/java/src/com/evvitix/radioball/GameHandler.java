package com.evvitix.radioball;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message handler for game menu.
 */
final class GameHandler extends Handler {

	private GameActivity activity;

	/**
	 * Handler constructor.
	 * 
	 * @param activity
	 *            reference to activity
	 */
	GameHandler(GameActivity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public final void handleMessage(Message msg) {
		// Runs on the looper thread this handler was created on. Codes 1 and 3 are sent from
		// SensorThread.run.
		switch (msg.what) {
		case 3:
			activity.fpsText.setText("FPS " + msg.arg1);
			break;
		case 5:
			activity.setNextScore(msg.arg1);
			break;
		case 4:
			activity.setLives(msg.arg1);
			break;
		case 6:
			activity.scoreText.setText("SCORE: " + msg.arg1);
			break;
		case 7:
			activity.prevButton.setEnabled(true);
			break;
		case 8:
			activity.prevButton.setEnabled(false);
			break;
		case 9:
			activity.nextButton.setEnabled(true);
			break;
		case 10:
			activity.nextButton.setEnabled(false);
			break;
		case 11:
			// Codes 11, 14 and 15 require msg.obj to be a String, or the cast throws.
			activity.objectiveText.setText((String) msg.obj);
			break;
		case 14:
			activity.bannerText.setText((String) msg.obj);
			break;
		case 15:
			activity.levelText.setText((String) msg.obj);
			break;
		case 12:
			activity.showDialog(5);
			break;
		case 2:
			// Only a paused game is resumed, so repeats of code 2 are harmless.
			if (activity.paused) {
				activity.resumeGame();
			}
			break;
		case 13:
			// Switch music to track 2 and release the current one
			if (activity.musicEnabled) {
				activity.players[2].start();
				activity.players[activity.currentPlayer].pause();
				activity.players[activity.currentPlayer].release();
				// The released player's slot is nulled and track 2 becomes the current player.
				activity.players[activity.currentPlayer] = null;
				activity.currentPlayer = 2;
			}
			activity.findViewById(R.id.gamePanel).setVisibility(View.VISIBLE);
			break;
		case 1:
			// Code 1 arrives once the level has loaded. It resets the HUD to 3 lives and score 0,
			// then drops the progress dialog.
			activity.setLives(3);
			activity.setNextScore(0);
			activity.scoreText.setText("SCORE: 0");
			activity.viewFlipper.setDisplayedChild(1);
			activity.prevButton.setEnabled(false);
			activity.nextButton.setEnabled(true);
			activity.fpsText.setVisibility(activity.showFps ? View.VISIBLE
					: View.GONE);
			activity.gameView.requestFocus();
			activity.dismissProgress();
			break;
		default:
			break;
		}
	}

}
