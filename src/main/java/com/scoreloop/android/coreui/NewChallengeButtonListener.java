/*
 * Click handler for the buttons on ChallengeActivity's NEW tab.
 */
package com.scoreloop.android.coreui;

import android.content.Intent;
import android.view.View;

import com.evvitix.radioball.R;

/**
 * Buttons of the NEW tab. Anyone opens dialog 11; direct opens the highscores, which pass the result of
 * their direct challenge (111) on to this screen's caller.
 */
final class NewChallengeButtonListener implements View.OnClickListener {

	private ChallengeActivity activity;

	NewChallengeButtonListener(ChallengeActivity challengeactivity) {
		activity = challengeactivity;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.anyone) {
			activity.showDialog(11);
		}
		else {
			// false makes the highscores open at rank 1 rather than around the user.
			HighscoreActivity.setStartedFromMenu(false);
			activity.startActivity(new Intent(activity, HighscoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
			// Finishing hands this screen's result target to the highscores, since
			// FLAG_ACTIVITY_FORWARD_RESULT passes it on.
			activity.finish();
		}
	}
}
