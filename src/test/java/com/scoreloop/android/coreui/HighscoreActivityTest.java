/*
 * Checks the highscore screen against GameServer and the device's own score store. post signs a
 * user in, submits one score for the current mode and signs back in as "player"; open builds the
 * activity and drains the main looper so its loads finish. row, scores, buttons and marked read
 * the list and the paging buttons back as strings. own makes the next request fail, so the screen
 * falls back to the device's list, which the error tests compare with the online list.
 */
package com.scoreloop.android.coreui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvitix.radioball.R;
import com.evvitix.radioball.RadioBallGame;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.core.server.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HighscoreActivityTest {
  private final Context ctx = RuntimeEnvironment.getApplication();

  @Before
  public void setUp() {
    // Server, challenge and mode state are static and reset here, and every test opens the screen
    // as if from the menu unless it says otherwise.
    GameServer.reset();
    ChallengeHolder.clearChallenge();
    ChallengeHolder.setOpponent((User) null);
    RadioBallGame.setMode(0);
    HighscoreActivity.setStartedFromMenu(true);
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** The user with that login puts a score of the current mode on the server. */
  private static void post(final String login, final int result) {
    GameServer.signInAs(login);
    final Score s = new Score((double) result, null);
    s.setMode(RadioBallGame.getMode());
    new ScoreController(new RequestControllerObserver() {
      public void requestControllerDidFail(final RequestController c, final Exception e) {
        // Any server failure while posting fails the test at once.
        throw new AssertionError(e);
      }

      public void requestControllerDidReceiveResponse(final RequestController c) {
      }
    }).submitScore(s);
    idle();
    // Signing back in as player keeps the screen under test on the same user.
    GameServer.signInAs("player");
  }

  private static HighscoreActivity open() {
    final HighscoreActivity a = Robolectric.buildActivity(HighscoreActivity.class).setup().get();
    idle();
    return a;
  }

  private static View view(final HighscoreActivity a, final int i) {
    // Builds a fresh row view from the adapter rather than taking the one on screen, so rows read
    // the same whether laid out or not.
    return a.scoreList.getAdapter().getView(i, null, a.scoreList);
  }

  private static String text(final View v, final int id) {
    return ((TextView) v.findViewById(id)).getText().toString();
  }

  /** Row i as "rank login score". */
  private static String row(final HighscoreActivity a, final int i) {
    final View v = view(a, i);
    return text(v, R.id.rank) + " " + text(v, R.id.login) + " " + text(v, R.id.score);
  }

  private static boolean marked(final HighscoreActivity a, final int i) {
    // The user's own row is the one with a dark gray background.
    return ((ColorDrawable) view(a, i).getBackground()).getColor() == Color.DKGRAY;
  }

  /** The scores of all rows, comma separated. */
  private static String scores(final HighscoreActivity a) {
    String s = "";
    for (int i = 0; i < a.scoreList.getAdapter().getCount(); i++) {
      s += (i > 0 ? "," : "") + text(view(a, i), R.id.score);
    }
    return s;
  }

  /** Enabled state of top, previous, next, me as "1" or "0" each. */
  private static String buttons(final HighscoreActivity a) {
    String s = "";
    for (final int id : new int[] {R.id.top, R.id.previous, R.id.next, R.id.me}) {
      s += a.findViewById(id).isEnabled() ? "1" : "0";
    }
    return s;
  }

  private static void click(final HighscoreActivity a, final int id) {
    a.findViewById(id).performClick();
    idle();
  }

  /** The device's own list, shown when the server cannot be reached. */
  private static HighscoreActivity own() {
    GameServer.failNextRequest();
    return open();
  }

  /** After games the device keeps its best scores per mode in fixed slots, best first. */
  @Test
  public void keepsOwnBestScoresPerMode() {
    HighscoreActivity.saveLocalScore(ctx, 50, 0);
    HighscoreActivity.saveLocalScore(ctx, 80, 0);
    HighscoreActivity.saveLocalScore(ctx, 30, 0);
    HighscoreActivity.saveLocalScore(ctx, 90, 1);
    // Mode 0 keeps 80, 50 and 30, best first, with empty slots reading 0 up to ten rows; mode 1
    // holds only 90.
    assertEquals("80,50,30,0,0,0,0,0,0,0", scores(own()));
    RadioBallGame.setMode(1);
    assertEquals("90,0,0,0,0,0,0,0,0,0", scores(own()));
  }

  /** Own-best rules: ties keep both, with full slots the lowest drops and a low score is not kept. */
  @Test
  public void ownBestTiesAndFullSlots() {
    for (int i = 1; i <= 9; i++) {
      HighscoreActivity.saveLocalScore(ctx, i * 10, 0);
    }
    HighscoreActivity.saveLocalScore(ctx, 40, 0);
    // The tie at 40 keeps both scores, filling all ten slots.
    assertEquals("90,80,70,60,50,40,40,30,20,10", scores(own()));
    HighscoreActivity.saveLocalScore(ctx, 5, 0);
    HighscoreActivity.saveLocalScore(ctx, 10, 0);
    HighscoreActivity.saveLocalScore(ctx, 65, 0);
    // 5 is below the lowest kept score and is dropped; at most one 10 stays, and 65 then pushes it
    // out.
    assertEquals("90,80,70,65,60,50,40,40,30,20", scores(own()));
  }

  /** From the menu the user loads, the scores load around the user and page with top/previous/next/me. */
  @Test
  public void pagesOnlineScoresAroundUser() {
    // q's score is in mode 0, so mode 2's list holds p1 to p14 (140 down to 10) and player's 25 at
    // rank 13, fifteen rows in all.
    post("q", 500);
    RadioBallGame.setMode(2);
    for (int i = 1; i <= 14; i++) {
      post("p" + i, 150 - 10 * i);
    }
    post("player", 25);
    final HighscoreActivity a = open();
    assertEquals("player", a.loginView.getText().toString());
    // The ten-row page shown is ranks 6 to 15, the last page, with player's rank 13 on row 7.
    assertEquals(10, a.scoreList.getAdapter().getCount());
    assertEquals("6 p6 90", row(a, 0));
    assertEquals("13 player 25", row(a, 7));
    assertTrue(marked(a, 7));
    assertFalse(marked(a, 6));
    // Buttons read top, previous, next, me: on this page only top and previous are enabled.
    assertEquals("1100", buttons(a));
    click(a, R.id.top);
    assertEquals("1 p1 140", row(a, 0));
    assertEquals("0011", buttons(a));
    click(a, R.id.next);
    // Ranks 11 to 15 make a short page of five rows.
    assertEquals(5, a.scoreList.getAdapter().getCount());
    assertEquals("11 p11 40", row(a, 0));
    assertEquals("1100", buttons(a));
    click(a, R.id.previous);
    assertEquals("1 p1 140", row(a, 0));
    click(a, R.id.me);
    assertEquals("6 p6 90", row(a, 0));
    assertEquals("1100", buttons(a));
    assertNull(ShadowToast.getTextOfLatestToast());
  }

  /** Paging rules: a user not on the list gets the toast on load and on "me"; range ends and ties. */
  @Test
  public void pagingBoundariesAndNotOnList() {
    // Ten players score 100 down to 10; player has no score yet.
    for (int i = 1; i <= 10; i++) {
      post("p" + i, 110 - 10 * i);
    }
    HighscoreActivity a = open();
    final String msg = ctx.getString(R.string.sl_error_message_not_on_highscore_list);
    assertEquals(msg, ShadowToast.getTextOfLatestToast());
    assertEquals(10, a.scoreList.getAdapter().getCount());
    // A user who is not on the list gets the top page with only me enabled, and me repeats the
    // toast.
    assertEquals("0001", buttons(a));
    ShadowToast.reset();
    click(a, R.id.me);
    assertEquals(msg, ShadowToast.getTextOfLatestToast());
    assertEquals("0001", buttons(a));

    ShadowToast.reset();
    post("player", 10);
    // Opened other than from the menu, the list starts at the top, though player is on it at rank
    // 11.
    HighscoreActivity.setStartedFromMenu(false);
    a = open();
    assertEquals("10 p10 10", row(a, 9));
    assertFalse(marked(a, 9));
    assertEquals("0011", buttons(a));
    click(a, R.id.next);
    // Tied at 10, player ranks after p10, which posted first.
    assertEquals("11 player 10", row(a, 0));
    assertTrue(marked(a, 0));
    assertEquals("1100", buttons(a));
    click(a, R.id.me);
    // me shows ranks 2 to 11, so player is the last row.
    assertEquals("2 p2 90", row(a, 0));
    click(a, R.id.previous);
    // previous from rank 2 stops at rank 1 instead of going past the top.
    assertEquals("1 p1 100", row(a, 0));
    assertEquals("0011", buttons(a));
    assertNull(ShadowToast.getTextOfLatestToast());
  }

  /** A failed user or list load shows dialog 0 over the device's list; retry loads again. */
  @Test
  public void networkErrorShowsOwnListAndRetries() {
    post("p1", 100);
    HighscoreActivity.saveLocalScore(ctx, 70, 0);
    final HighscoreActivity a = own();
    final Dialog d = ShadowDialog.getLatestDialog();
    assertTrue(d.isShowing());
    assertTrue(a.localScoresShown);
    assertEquals("1 player 70", row(a, 0));
    // On the device's list the user's 70 is rank 1 and empty slots show no login and 0; no paging
    // is possible on this list.
    assertEquals("2  0", row(a, 1));
    assertTrue(marked(a, 0));
    assertFalse(marked(a, 1));
    assertEquals("0000", buttons(a));
    // Retry on dialog 0 loads the online list and closes the dialog.
    d.findViewById(R.id.button1).performClick();
    idle();
    assertFalse(d.isShowing());
    assertFalse(a.localScoresShown);
    assertEquals("player", a.loginView.getText().toString());
    assertEquals("1 p1 100", row(a, 0));
    GameServer.failNextRequest();
    click(a, R.id.top);
    assertTrue(d.isShowing());
    assertEquals("1 player 70", row(a, 0));
    assertEquals("0000", buttons(a));
    // Rows of the device's list start no challenge.
    a.scoreList.performItemClick(view(a, 0), 0, 0);
    assertNull(ChallengeHolder.getOpponent());
    d.findViewById(R.id.button1).performClick();
    idle();
    assertEquals("1 p1 100", row(a, 0));
  }

  /** Another player's row opens the challenge dialog; own row does nothing; Start gives 111. */
  @Test
  public void tapRowChallengesPlayer() {
    post("p1", 100);
    post("player", 50);
    final HighscoreActivity a = open();
    a.scoreList.performItemClick(view(a, 1), 1, 1);
    // Tapping the user's own row opens no dialog at all.
    assertNull(ShadowDialog.getLatestDialog());
    a.scoreList.performItemClick(view(a, 0), 0, 0);
    final Dialog d = ShadowDialog.getLatestDialog();
    assertTrue(d.isShowing());
    assertEquals("p1", text(d.findViewById(R.id.contentPanel), R.id.login));
    d.findViewById(R.id.button1).performClick();
    // Start finishes the activity with 111 and holds a challenge from player to p1.
    assertTrue(a.isFinishing());
    assertEquals(111, shadowOf(a).getResultCode());
    final Challenge c = ChallengeHolder.getChallenge();
    assertEquals("p1", c.getContestant().getLogin());
    assertEquals("player", c.getContender().getLogin());
  }
}
