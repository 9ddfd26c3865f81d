/*
 * Observer for ChallengeActivity's challengesController, writing a loaded challenge list into the
 * open or history list as text rows.
 */
package com.scoreloop.android.coreui;

import android.widget.ArrayAdapter;

import com.evvitix.radioball.R;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the list of the current tab with the loaded challenges, one row each: the other player,
 * the mode, the stake and, in HISTORY, the status.
 */
final class ChallengesObserver implements RequestControllerObserver {

	private ChallengeActivity activity;

	ChallengesObserver(ChallengeActivity challengeactivity) {
		activity = challengeactivity;
	}

	@Override
	public final void requestControllerDidFail(RequestController requestcontroller, Exception exception) {
		// Answers that arrive after the screen started finishing are dropped.
		if (!activity.isFinishing()) {
			activity.setProgressVisible(false);
			// A cancelled request ends quietly with just the progress hidden; any other failure
			// opens dialog 0.
			if (!BaseCoreActivity.isCancelled(exception)) {
				activity.showDialog(0);
			}
		}
	}

	@Override
	public final void requestControllerDidReceiveResponse(RequestController requestcontroller) {
		if (!activity.isFinishing()) {
			final User user = Session.getCurrentSession().getUser();
			// The tab is read when the answer arrives, so the rows go to whichever list is current
			// then.
			final boolean history = ChallengeActivity.isHistoryTab(activity);
			final List<String> rows = new ArrayList<String>();
			for (Challenge challenge : activity.challengesController.getChallenges()) {
				// The other player is the contestant when the session user is the contender,
				// otherwise the contender; a null other player shows an empty name.
				final User other = user.equals(challenge.getContender()) ? challenge.getContestant() : challenge.getContender();
				// Modes this game does not have (6 or more) are listed without a name.
				final CharSequence mode = challenge.getMode() < activity.modeNames.length ? activity.modeNames[challenge.getMode()] : "";
				// A row reads name, two spaces, mode name, two spaces, formatted stake.
				String row = (other != null ? other.getLogin() : "") + "  " + mode + "  " + BaseCoreActivity.formatStake(activity, challenge.getStake());
				if (history) {
					// Complete challenges show won or lost, rejected ones the reject text, the rest the
					// open text.
					row += "  " + activity.getString(challenge.isComplete() ? (challenge.isWinner(user) ? R.string.sl_win : R.string.sl_lose)
							: challenge.isRejected() ? R.string.sl_reject : R.string.sl_challenge_tab_open);
				}
				// Rows keep the order of getChallenges(), which lets OpenChallengeClickListener
				// map a tapped position back to its challenge.
				rows.add(row);
			}
			(history ? activity.historyList : activity.openList).setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
			activity.setProgressVisible(false);
		}
	}
}
