/*
 * onCreate wires the buttons and controllers, then reconnect loads the user; HighscoreUserObserver
 * answers by calling loadHighscores, and HighscoresObserver or showLocalScores fill scoreList
 * through HighscoreAdapter. requestedRange and localScoresShown are the state that those observers
 * and the adapter share. saveLocalScore keeps per-mode top scores in shared preferences under keys
 * of the form mode_slot, and showLocalScores reads them back.
 */
package com.scoreloop.android.coreui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitix.radioball.R;
import com.evvitix.radioball.RadioBallGame;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * Highscore screen: the online scores of the current mode, paged with top, previous, next and me,
 * or the device's own best scores (localScoresShown) when the user or the list cannot be loaded.
 */
public class HighscoreActivity extends BaseCoreActivity implements View.OnClickListener {
  /**
   * The device keeps this many best scores per mode, best first; empty slots hold 0.
   */
  private final static int SLOTS = 10;

  /**
   * Static, so the value carries over into every later opening of the screen until set again.
   */
  private static boolean startedFromMenu;

  ListView scoreList;
  ScoresController scoresController;
  /**
   * Set to ME just before a load around the user; HighscoresObserver reads it and sets it back to
   * OTHER.
   */
  HighscoreRange requestedRange = HighscoreRange.OTHER;
  /**
   * HighscoreAdapter reads it on every row to choose local or online ranking.
   */
  boolean localScoresShown;
  TextView loginView;
  private UserController userController;

  /**
   * Puts score into the device's best scores of the mode, moving the lower ones down a slot.
   */
  public static void saveLocalScore(final Context context, final int score, final int mode) {
    final SharedPreferences prefs = context.getSharedPreferences("highscores", Context.MODE_PRIVATE);
    final SharedPreferences.Editor editor = prefs.edit();
    // carried is the value still looking for a slot: when it beats a slot it takes it, and the old
    // value moves on. Example: slots 90, 70, 50, 0 and score 60 give 90, 70, 60, 50; with all ten
    // slots full the lowest drops out, and a score of 0 or less never writes.
    int carried = score;
    for (int i = 0; i < SLOTS; i++) {
      // Slots are read from prefs, not from the editor, so each read sees the old value and the
      // shift works.
      final int slot = prefs.getInt(mode + "_" + i, 0);
      if (carried > slot) {
        editor.putInt(mode + "_" + i, carried);
        carried = slot;
      }
    }
    editor.commit();
  }

  /**
   * From the menu the online list opens around the user, otherwise at rank 1.
   */
  public static void setStartedFromMenu(final boolean fromMenu) {
    startedFromMenu = fromMenu;
  }

  /**
   * Transparent resets a recycled row that was marked before.
   */
  static void markOwnRow(final View row, final boolean own) {
    row.setBackgroundColor(own ? Color.DKGRAY : Color.TRANSPARENT);
  }

  static void resetRequestedRange(final HighscoreActivity activity) {
    activity.requestedRange = HighscoreRange.OTHER;
  }

  /**
   * Shows the network error dialog over the device's own best scores of the current mode.
   */
  static void showLocalScores(final HighscoreActivity activity) {
    final SharedPreferences prefs = activity.getSharedPreferences("highscores", Context.MODE_PRIVATE);
    final List<Score> scores = new ArrayList<Score>();
    for (int i = 0; i < SLOTS; i++) {
      // Each slot becomes a Score with no user, so empty slots appear as 0.
      scores.add(new Score(Double.valueOf(prefs.getInt(RadioBallGame.getMode() + "_" + i, 0)), null));
    }
    activity.localScoresShown = true;
    // Own scores have no user to challenge.
    activity.scoreList.setOnItemClickListener(null);
    activity.scoreList.setAdapter(new HighscoreAdapter(activity, activity, scores));
    // Paging would drive the online controller, so it stays off while local scores show.
    activity.setPagingEnabled(false);
    activity.setProgressVisible(false);
    activity.showDialog(0);
  }

  final void setPagingEnabled(final boolean enabled) {
    findViewById(R.id.previous).setEnabled(enabled);
    findViewById(R.id.top).setEnabled(enabled);
    findViewById(R.id.next).setEnabled(enabled);
    findViewById(R.id.me).setEnabled(enabled);
  }

  final void loadHighscores() {
    // Undoes what showLocalScores set: the flag and the row click listener.
    localScoresShown = false;
    scoreList.setOnItemClickListener(new HighscoreItemClickListener(this));
    setProgressVisible(true);
    if (startedFromMenu) {
      // ME is set before the request so that HighscoresObserver knows the user's own range was
      // asked for.
      requestedRange = HighscoreRange.ME;
      scoresController.loadRangeForUser(Session.getCurrentSession().getUser());
    } else {
      scoresController.loadRangeAtRank(1);
    }
  }

  @Override
  public void onClick(final View v) {
    setProgressVisible(true);
    // Buttons stay off until HighscoresObserver answers, so a second tap cannot start another load
    // meanwhile.
    setPagingEnabled(false);
    switch (v.getId()) {
      case R.id.top:
        scoresController.loadRangeAtRank(1);
        break;
      case R.id.previous:
        scoresController.loadPreviousRange();
        break;
      case R.id.next:
        scoresController.loadNextRange();
        break;
      case R.id.me:
        requestedRange = HighscoreRange.ME;
        scoresController.loadRangeForUser(Session.getCurrentSession().getUser());
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sl_highscores);
    ((TextView) findViewById(R.id.title)).setTypeface(typeface);
    loginView = (TextView) findViewById(R.id.title_login);
    loginView.setTypeface(typeface);
    scoreList = (ListView) findViewById(android.R.id.list);
    for (final int id : new int[] {R.id.top, R.id.previous, R.id.next, R.id.me}) {
      final Button button = (Button) findViewById(id);
      button.setTypeface(typeface);
      button.setOnClickListener(this);
    }
    scoresController = new ScoresController(new HighscoresObserver(this));
    // The mode is fixed here from the game's mode at the time the screen is created.
    scoresController.setMode(RadioBallGame.getMode());
    userController = new UserController(new HighscoreUserObserver(this));
    reconnect();
  }

  /**
   * Loads the user; HighscoreUserObserver then loads the online list.
   */
  @Override
  protected final void reconnect() {
    setPagingEnabled(false);
    setProgressVisible(true);
    userController.loadUser();
  }
}
