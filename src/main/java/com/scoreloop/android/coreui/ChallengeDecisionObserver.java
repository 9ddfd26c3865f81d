/*
 * Observer for ChallengeActivity's accept or reject request, acting once the challenge controller
 * answers.
 */
package com.scoreloop.android.coreui;

import com.scoreloop.client.android.core.controller.ChallengeController;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.model.Challenge;

/**
 * An accepted challenge becomes ChallengeHolder's and the screen finishes with result 112, so the game plays it;
 * after a reject the list reloads.
 */
final class ChallengeDecisionObserver extends ChallengeObserver {

  private ChallengeActivity	activity;

  ChallengeDecisionObserver(final ChallengeActivity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  public void requestControllerDidReceiveResponse(final RequestController aRequestController) {
    // The base observer's handling always runs, even when the screen is gone.
    super.requestControllerDidReceiveResponse(aRequestController);
    // Answers that arrive after the screen finished, or while it is not active, are dropped, so no
    // result or reload reaches a closed screen.
    if (!activity.isFinishing() && activity.active) {
      // The cast relies on this observer being attached to a ChallengeController.
      final Challenge challenge = ((ChallengeController) aRequestController).getChallenge();
      if (challenge.isAccepted()) {
        ChallengeHolder.submitChallenge(challenge);
        activity.setResult(112);
        activity.finish();
      } else {
        activity.refreshTab();
      }
    }
  }
}
