/*
 * Turns the accept and reject buttons of a challenge dialog into ChallengeController requests for
 * the challenge given at construction. Results are reported to a ChallengeDecisionObserver, and
 * the activity's progress indicator is shown once a request is sent.
 */
package com.scoreloop.android.coreui;

import android.content.DialogInterface;

import com.scoreloop.client.android.core.controller.ChallengeController;
import com.scoreloop.client.android.core.model.Challenge;

// listeners
final class ChallengeDecisionListener implements DialogInterface.OnClickListener {
  private ChallengeActivity	activity;
  private Challenge			challenge;

  ChallengeDecisionListener(final ChallengeActivity activity, final Challenge challenge) {
    this.activity = activity;
    this.challenge = challenge;
  }

  @Override
  public final void onClick(final DialogInterface dialogInterface, final int which) {
    switch (which) {
      case DialogInterface.BUTTON1: {
        // Each click builds a new controller, so a second click sends a second request.
        final ChallengeController controller = new ChallengeController(new ChallengeDecisionObserver(activity));
        controller.setChallenge(challenge);
        controller.acceptChallenge();
        activity.setProgressVisible(true);
        break;
      }
      // BUTTON3 is the neutral button; the negative button falls to the default case and does
      // nothing.
      case DialogInterface.BUTTON3: {
        final ChallengeController controller = new ChallengeController(new ChallengeDecisionObserver(activity));
        controller.setChallenge(challenge);
        controller.rejectChallenge();
        activity.setProgressVisible(true);
        break;
      }
      default:
        break;
    }
  }
}
