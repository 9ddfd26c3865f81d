/*
 * Stand-in for the outside online client library (com.scoreloop.client.android.core), which no
 * package registry serves. ChallengeController stands for the requests on one challenge: submit it (with
 * a score), accept it, reject it. The answer updates the Challenge instance the caller set.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.server.GameServer;

public class ChallengeController extends RequestController {
  private final ChallengeControllerObserver observer;
  private Challenge challenge;

  public ChallengeController(final ChallengeControllerObserver observer) {
    super(observer);
    this.observer = observer;
  }

  public void setChallenge(final Challenge challenge) {
    this.challenge = challenge;
  }

  public Challenge getChallenge() {
    return challenge;
  }

  /**
   * A created challenge is stored (open, or assigned when it has a contestant) and the
   * contender's stake held; an accepted one with the contestant's score is completed.
   */
  public void submitChallenge() {
    final Challenge c = required();
    send(sender -> GameServer.submitChallenge(sender, c));
  }

  /** Puts the score on the sender's side of the challenge, then submits it. */
  public void submitChallengeScore(final Score score) {
    final Challenge c = required();
    send(sender -> GameServer.submitChallengeScore(sender, c, score));
  }

  public void acceptChallenge() {
    final Challenge c = required();
    send(sender -> GameServer.acceptChallenge(sender, c));
  }

  public void rejectChallenge() {
    final Challenge c = required();
    send(sender -> GameServer.rejectChallenge(sender, c));
  }

  private Challenge required() {
    if (challenge == null) {
      throw new IllegalStateException("no challenge set");
    }
    return challenge;
  }

  @Override
  void refuse(final String callback) {
    switch (callback) {
      case "onCannotAcceptChallenge":
        observer.onCannotAcceptChallenge(this);
        break;
      case "onCannotRejectChallenge":
        observer.onCannotRejectChallenge(this);
        break;
      case "onInsufficientBalance":
        observer.onInsufficientBalance(this);
        break;
      default:
        super.refuse(callback);
    }
  }
}
