/*
 * Routes menu clicks by view id, and every click vibrates first. Play applies difficulty and the
 * mode before loading starts. Challenge, highscores and profile each play their own sound and open
 * a Scoreloop screen with request code 2. Exit plays a sound and finishes the activity only when
 * effects are off.
 */
package com.evvitix.radioball;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.scoreloop.android.coreui.ChallengeActivity;
import com.scoreloop.android.coreui.HighscoreActivity;
import com.scoreloop.android.coreui.ProfileActivity;

/**
 * Click listener for menu.
 */
final class MenuClickListener implements View.OnClickListener {

	private GameActivity activity;

	/**
	 * Click listener constructor.
	 * 
	 * @param activity
	 *            reference to activity
	 */
	MenuClickListener(GameActivity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public final void onClick(View v) {
		activity.vibrate();
		switch (v.getId()) {
		case R.id.play:
			activity.applyDifficulty();
			// The mode is taken from the level already stored in RadioBallGame, after difficulty
			// has been applied.
			RadioBallGame.setMode(RadioBallGame.getLevel());
			activity.startLoading();
			break;
		case R.id.challenge:
			activity.playSound(2);
			activity.startActivityForResult(new Intent(activity,
					ChallengeActivity.class), 2);
			break;
		case R.id.highscores:
			// The flag is set before the highscore screen is started.
			HighscoreActivity.setStartedFromMenu(true);
			activity.playSound(3);
			activity.startActivityForResult(new Intent(activity,
					HighscoreActivity.class), 2);
			break;
		case R.id.profile:
			activity.playSound(4);
			activity.startActivityForResult(new Intent(activity,
					ProfileActivity.class), 2);
			break;
		case R.id.exit:
			activity.playSound(5);
			// With effects on, only the sound plays here and the activity is not finished.
			if (!activity.effectsEnabled)
				activity.finish();
			break;
		case R.id.evvitix:
			Uri url = Uri.parse("http://www.developer.example");
			// Opens the page in whatever app handles ACTION_VIEW for this URI.
			final Intent websiteIntent = new Intent(Intent.ACTION_VIEW, url);
			activity.startActivity(websiteIntent);
			break;
		default:
			break;
		}
	}

}
