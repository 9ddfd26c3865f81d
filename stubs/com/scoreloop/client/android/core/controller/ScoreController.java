/*
 * Stand-in for the outside online client library (com.scoreloop.client.android.core), which no
 * package registry serves. ScoreController stands for the submission of one score.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.server.GameServer;

public class ScoreController extends RequestController {
  public ScoreController(final RequestControllerObserver observer) {
    super(observer);
  }

  /** Stores the score for the signed-in user in the score's mode; the answer sets its user. */
  public void submitScore(final Score score) {
    send(sender -> {
      GameServer.submitScore(sender, score);
      return null;
    });
  }
}
