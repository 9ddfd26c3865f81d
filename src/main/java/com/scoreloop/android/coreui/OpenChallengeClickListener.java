/*
 * Item click handler for ChallengeActivity's open list.
 */
package com.scoreloop.android.coreui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping an OPEN row makes that challenge ChallengeHolder's challenge and opens confirm dialog 10.
 */
final class OpenChallengeClickListener implements AdapterView.OnItemClickListener {

	private ChallengeActivity activity;

	OpenChallengeClickListener(ChallengeActivity challengeactivity) {
		activity = challengeactivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		// position indexes getChallenges() directly, which holds because ChallengesObserver builds
		// the rows in that order.
		ChallengeHolder.submitChallenge(activity.challengesController.getChallenges().get(position));
		// Dialog 10 keeps the challenge its listener was built with, so it is built anew.
		activity.removeDialog(10);
		activity.showDialog(10);
	}
}
