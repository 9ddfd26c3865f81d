/*
 * Stand-in for the outside online client library (com.scoreloop.client.android.core), which no
 * package registry serves. Score stands for one result in one game mode; a loaded score also
 * carries its rank and its user.
 */
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score {
  private final Double result;
  private Integer mode;
  private Integer rank;
  private User user;

  /** The context is not kept: nothing reads it back. */
  public Score(final Double result, final Map<String, Object> context) {
    this.result = result;
  }

  public Double getResult() {
    return result;
  }

  public Integer getMode() {
    return mode;
  }

  public void setMode(final Integer mode) {
    this.mode = mode;
  }

  /** The 1-based rank in its mode's list; null for a score that was not loaded from the list. */
  public Integer getRank() {
    return rank;
  }

  /** Stand-in internal: set by the stand-in game server. */
  public void setRank(final Integer rank) {
    this.rank = rank;
  }

  public User getUser() {
    return user;
  }

  /** Stand-in internal: set by the stand-in game server. */
  public void setUser(final User user) {
    this.user = user;
  }
}
