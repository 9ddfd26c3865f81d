/*
 * Item click handler for scoreList while online scores show; showLocalScores removes it.
 */
package com.scoreloop.android.coreui;

import android.view.View;
import android.widget.AdapterView;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

/**
 * Tapping a highscore row passes that row's user to ChallengeHolder.setOpponent and opens dialog 1. Tapping your own row
 * does nothing.
 */
final class HighscoreItemClickListener implements AdapterView.OnItemClickListener {

	private HighscoreActivity activity;

	HighscoreItemClickListener(HighscoreActivity highscoreactivity) {
		activity = highscoreactivity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		// Online rows hold Score items; below, the row's user is compared with the session user by
		// identifier.
		User user = ((Score)adapterview.getItemAtPosition(position)).getUser();

		// the own entry cannot be challenged
		if (Session.getCurrentSession().getUser().getIdentifier().equals(user.getIdentifier()))
		{
			return;
		}

		activity.setProgressVisible(true);
		// The opponent is stored before dialog 1 opens, since that dialog challenges the stored
		// user.
		ChallengeHolder.setOpponent(user);
		activity.showDialog(1);
	}
	
	
}
