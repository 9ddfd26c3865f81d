/*
 * Stand-in for the outside online client library (com.scoreloop.client.android.core), which no
 * package registry serves. ChallengesController stands for the lists of challenges the signed-in user can
 * take on (open) or has taken part in (history).
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.server.GameServer;

import java.util.ArrayList;
import java.util.List;

public class ChallengesController extends RequestController {
  private List<Challenge> challenges = new ArrayList<Challenge>();

  public ChallengesController(final RequestControllerObserver observer) {
    super(observer);
  }

  /** Challenges open to anyone or assigned to the user, not the user's own; newest first. */
  public void loadOpenChallenges() {
    send(sender -> {
      challenges = GameServer.openChallenges(sender);
      return null;
    });
  }

  /** The user's own challenges, as contender or contestant; newest first. */
  public void loadChallengeHistory() {
    send(sender -> {
      challenges = GameServer.challengeHistory(sender);
      return null;
    });
  }

  /** The last loaded list; empty before the first answer. */
  public List<Challenge> getChallenges() {
    return challenges;
  }
}
