/*
 * Stand-in for the outside online client library (com.scoreloop.client.android.core), which no
 * package registry serves. Challenge stands for a bet between two players on one game mode: the
 * contender plays and stakes first, the contestant accepts, stakes the same and plays; the higher
 * score takes both stakes.
 */
package com.scoreloop.client.android.core.model;

import java.math.BigDecimal;

public class Challenge {
  private final Money stake;
  private User contender;
  private User contestant;
  private Integer mode;
  private Score contenderScore;
  private Score contestantScore;
  private String status = "created";

  /** A new challenge is created (isCreated) until a ChallengeController submits it. */
  public Challenge(final Money stake) {
    this.stake = stake;
  }

  public User getContender() {
    return contender;
  }

  public void setContender(final User contender) {
    this.contender = contender;
  }

  public User getContestant() {
    return contestant;
  }

  public void setContestant(final User contestant) {
    this.contestant = contestant;
  }

  public Integer getMode() {
    return mode;
  }

  public void setMode(final Integer mode) {
    this.mode = mode;
  }

  public Score getContenderScore() {
    return contenderScore;
  }

  public void setContenderScore(final Score contenderScore) {
    this.contenderScore = contenderScore;
  }

  public Score getContestantScore() {
    return contestantScore;
  }

  public void setContestantScore(final Score contestantScore) {
    this.contestantScore = contestantScore;
  }

  public Money getStake() {
    return stake;
  }

  /** What the winner gets: both stakes. */
  public Money getPrize() {
    return new Money(stake.getAmount().multiply(BigDecimal.valueOf(2)));
  }

  public boolean isCreated() {
    return "created".equals(status);
  }

  /** Submitted without a contestant: anyone but the contender may accept it. */
  public boolean isOpen() {
    return "open".equals(status);
  }

  /** Submitted against one contestant, who may accept or reject it. */
  public boolean isAssigned() {
    return "assigned".equals(status);
  }

  public boolean isAccepted() {
    return "accepted".equals(status);
  }

  public boolean isComplete() {
    return "complete".equals(status);
  }

  public boolean isRejected() {
    return "rejected".equals(status);
  }

  /**
   * Whether the user won this complete challenge. The contestant has to beat the contender's
   * score; a tie goes to the contender.
   */
  public boolean isWinner(final User user) {
    if (!isComplete() || user == null) {
      return false;
    }
    final boolean contestantWon = contestantScore.getResult() > contenderScore.getResult();
    return user.equals(contestantWon ? contestant : contender);
  }

  /**
   * Stand-in internal: set by the stand-in game server to one of created, open, assigned,
   * accepted, complete, rejected.
   */
  public void setStatus(final String status) {
    this.status = status;
  }
}
