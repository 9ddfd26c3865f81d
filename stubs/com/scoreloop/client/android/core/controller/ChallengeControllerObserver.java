/*
 * Stand-in for the outside online client library (com.scoreloop.client.android.core), which no
 * package registry serves. ChallengeControllerObserver stands for the callbacks of a ChallengeController,
 * including the refusals of the challenge rules.
 */
package com.scoreloop.client.android.core.controller;

public interface ChallengeControllerObserver extends RequestControllerObserver {
  void onCannotAcceptChallenge(ChallengeController controller);

  void onCannotRejectChallenge(ChallengeController controller);

  void onInsufficientBalance(ChallengeController controller);
}
