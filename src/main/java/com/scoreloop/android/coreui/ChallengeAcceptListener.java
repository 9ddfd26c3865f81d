/*
 * Handles the positive button of a challenge dialog in ChallengeActivity. It builds a challenge
 * for the selected stake with the current user as contender, then submits it through
 * ChallengeHolder. Finally it sets result code 111 and finishes the activity.
 */
package com.scoreloop.android.coreui;

import android.content.DialogInterface;

import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Money;
import com.scoreloop.client.android.core.model.Session;

final class ChallengeAcceptListener implements DialogInterface.OnClickListener {
  private ChallengeActivity	activity;

  ChallengeAcceptListener(final ChallengeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialogInterface, final int which) {
    switch (which) {
      // Other buttons do nothing, and no contestant is set on this challenge.
      case DialogInterface.BUTTON1: {
        final Money stake = activity.getSelectedStake();

        final Challenge challenge = new Challenge(stake);
        challenge.setContender(Session.getCurrentSession().getUser());
        ChallengeHolder.submitChallenge(challenge);
        activity.setResult(111);
        activity.finish();
      }
        break;
      default:
        break;
    }
  }
}
