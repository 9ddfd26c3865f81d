/*
 * Applies game-state messages to the activity's views on the thread that owns this handler. Each
 * msg.what code selects one update, reading an int from arg1 for counters and images or a String
 * from obj for text. Codes with no case fall to default and are ignored.
 */
package com.evvitix.radioball;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message handler for game menu.
 */
final class GameHandler extends Handler {

	/**
	 * Every case reads or writes this activity's fields, so its views must already exist when
	 * messages arrive.
	 */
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
		// For example, a message with what 6 and arg1 120 sets the score text to "SCORE: 120".
		switch (msg.what) {
		case 3:
			activity.fpsView.setText("FPS " + msg.arg1);
			break;
		case 5:
			activity.setPowerImage(msg.arg1);
			break;
		case 4:
			activity.setLifeImage(msg.arg1);
			break;
		case 6:
			activity.scoreView.setText("SCORE: " + msg.arg1);
			break;
		case 7:
			activity.fireButton.setEnabled(true);
			break;
		case 8:
			activity.fireButton.setEnabled(false);
			break;
		case 9:
			activity.jumpButton.setEnabled(true);
			break;
		case 10:
			activity.jumpButton.setEnabled(false);
			break;
		case 11:
			// obj is cast to String, so a sender must put a String there or this case throws
			// ClassCastException.
			activity.messageView.setText((String) msg.obj);
			break;
		case 14:
			activity.centerMessageView.setText((String) msg.obj);
			break;
		case 15:
			activity.pointsView.setText((String) msg.obj);
			break;
		case 12:
			activity.showDialog(5);
			break;
		case 2:
			// Only a running game is finished, so repeats of code 2 are harmless.
			if (activity.gameRunning) {
				activity.finishGame();
			}
			break;
		case 13:
			// Switch music to track 2 and release the current one
			if (activity.musicEnabled) {
				// The new track starts before the old one is paused, and the old player is then
				// released and its slot set to null.
				activity.music[2].start();
				activity.music[activity.currentTrack].pause();
				activity.music[activity.currentTrack].release();
				activity.music[activity.currentTrack] = null;
				activity.currentTrack = 2;
			}
			// This runs whether or not music is enabled, so the panel is shown in both cases.
			activity.findViewById(R.id.gamePanel).setVisibility(View.VISIBLE);
			break;
		case 1:
			// Resets the HUD to starting values: three lives, zero power, zero score, fire
			// disabled and jump enabled.
			activity.setLifeImage(3);
			activity.setPowerImage(0);
			activity.scoreView.setText("SCORE: 0");
			activity.viewAnimator.setDisplayedChild(1);
			activity.fireButton.setEnabled(false);
			activity.jumpButton.setEnabled(true);
			activity.fpsView.setVisibility(activity.fpsEnabled ? View.VISIBLE
					: View.GONE);
			// Focus moves to the game surface so that key events reach it rather than the menu
			// widgets.
			activity.gameSurface.requestFocus();
			activity.dismissProgress();
			break;
		default:
			break;
		}
	}

}
