/*
 * Stand-in for the outside online client library (com.scoreloop.client.android.core), which no
 * package registry serves. UserDetail stands for a user's challenge record as the server keeps it.
 */
package com.scoreloop.client.android.core.model;

public class UserDetail {
  private final int challengesWon;
  private final int challengesLost;

  /** Stand-in internal: made by the stand-in game server when it loads a user's detail. */
  public UserDetail(final int challengesWon, final int challengesLost) {
    this.challengesWon = challengesWon;
    this.challengesLost = challengesLost;
  }

  public Integer getChallengesWon() {
    return challengesWon;
  }

  public Integer getChallengesLost() {
    return challengesLost;
  }

  /** Won / (won + lost), from 0 to 1; 0 when the user has finished no challenge. */
  public Double getWinningProbability() {
    final int finished = challengesWon + challengesLost;
    return finished == 0 ? 0.0 : (double) challengesWon / finished;
  }
}
