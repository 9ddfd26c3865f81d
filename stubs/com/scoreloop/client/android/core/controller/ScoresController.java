/*
 * Stand-in for the outside online client library (com.scoreloop.client.android.core), which no
 * package registry serves. ScoresController stands for the high-score list of one mode, loaded a range
 * (a fixed number of ranks) at a time.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.core.server.GameServer;

import java.util.ArrayList;
import java.util.List;

public class ScoresController extends RequestController {
  private Integer mode;
  /** How many ranks a range holds. */
  private final int rangeLength = 10;
  /** 0-based index of the first rank of the loaded range. */
  private int rangeStart;
  private boolean nextRange;
  private List<Score> scores = new ArrayList<Score>();

  public ScoresController(final RequestControllerObserver observer) {
    super(observer);
  }

  public void setMode(final Integer mode) {
    this.mode = mode;
  }

  /** Loads the range that starts at the 1-based rank. */
  public void loadRangeAtRank(final int rank) {
    load(Math.max(rank, 1) - 1);
  }

  /**
   * Loads a range with the user's entry inside it (about in its middle); a user with no score in
   * the mode gets the first range.
   */
  public void loadRangeForUser(final User user) {
    final Integer m = mode;
    final int length = rangeLength;
    send(sender -> {
      final List<Score> ranking = GameServer.ranking(m);
      int index = -1;
      for (int i = 0; i < ranking.size() && index < 0; i++) {
        if (ranking.get(i).getUser().equals(user)) {
          index = i;
        }
      }
      show(ranking, index < 0 ? 0 : Math.max(0, Math.min(index - length / 2, ranking.size() - length)), length);
      return null;
    });
  }

  /** Loads the range before the loaded one. */
  public void loadPreviousRange() {
    load(Math.max(rangeStart - rangeLength, 0));
  }

  /** Loads the range after the loaded one. */
  public void loadNextRange() {
    load(rangeStart + rangeLength);
  }

  /** Whether ranks come before the loaded range. */
  public boolean hasPreviousRange() {
    return rangeStart > 0;
  }

  /** Whether ranks come after the loaded range. */
  public boolean hasNextRange() {
    return nextRange;
  }

  /** The loaded range, best first, each with its rank and user. */
  public List<Score> getScores() {
    return scores;
  }

  private void load(final int start) {
    final Integer m = mode;
    final int length = rangeLength;
    send(sender -> {
      show(GameServer.ranking(m), start, length);
      return null;
    });
  }

  private void show(final List<Score> ranking, final int start, final int length) {
    final int size = ranking.size();
    rangeStart = start;
    scores = new ArrayList<Score>(ranking.subList(Math.min(start, size), Math.min(start + length, size)));
    nextRange = start + length < size;
  }
}
