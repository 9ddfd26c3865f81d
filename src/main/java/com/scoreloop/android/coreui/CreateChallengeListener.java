/*
 * Submits a direct challenge from the BaseCoreActivity challenge dialog. It takes the stake from
 * the slider, sets the current user as contender and the dialog's opponent as contestant, then
 * sets result code 111 and finishes.
 */
package com.scoreloop.android.coreui;

import android.content.DialogInterface;

import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Money;
import com.scoreloop.client.android.core.model.Session;

// listeners
final class CreateChallengeListener implements DialogInterface.OnClickListener {
  private BaseCoreActivity	activity;

  CreateChallengeListener(final BaseCoreActivity activity) {
	  this.activity = activity;
  }
  
  @Override
  public final void onClick(final DialogInterface dialogInterface, final int which) {
    // There is no button check; in dialog 1 only the start button has this listener.
    final Money stake = activity.getSelectedStake();

    final Challenge challenge = new Challenge(stake);
    challenge.setContender(Session.getCurrentSession().getUser());
    challenge.setContestant(activity.opponent);
    ChallengeHolder.submitChallenge(challenge);
    activity.setResult(111);
    activity.finish();
  }
}
