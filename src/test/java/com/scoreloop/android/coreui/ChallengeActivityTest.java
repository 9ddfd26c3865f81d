/*
 * Exercises the challenge screen against GameServer: each test resets the server and
 * ChallengeHolder, opens ChallengeActivity, and drives it by clicks on tabs, list rows and dialog
 * buttons. post puts another player's challenge on the server and switches back to the signed-in
 * user "player"; tab switches tabs and returns the list that is shown. Results 111 and 112 carry a
 * new and an accepted challenge back to the caller through ChallengeHolder.
 */
package com.scoreloop.android.coreui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TabWidget;
import android.widget.TextView;

import com.evvitix.radioball.R;
import com.evvitix.radioball.RadioBallGame;
import com.scoreloop.client.android.core.controller.ChallengeController;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Money;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.core.server.GameServer;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChallengeActivityTest {
  ChallengeActivity a;

  @Before
  public void setUp() {
    // The server, the held challenge and opponent, and the mode are static, so each test clears
    // them before the activity is built.
    GameServer.reset();
    ChallengeHolder.clearChallenge();
    ChallengeHolder.setOpponent((User) null);
    RadioBallGame.setMode(0);
    a = Robolectric.buildActivity(ChallengeActivity.class).setup().get();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  static String text(Dialog d, int id) {
    return ((TextView) d.findViewById(id)).getText().toString();
  }

  static Dialog click(Dialog d, int id) {
    d.findViewById(id).performClick();
    idle();
    // A click can replace the dialog on screen, so the latest one is returned.
    return ShadowDialog.getLatestDialog();
  }

  /** A challenge of who's (stake in hundredths, contender score 700, mode 1), against vs or open. */
  Challenge post(String who, int stake, User vs) {
    User u = GameServer.signInAs(who);
    // The stake is in hundredths: 500 shows as 5.00 coins.
    Challenge c = new Challenge(new Money(BigDecimal.valueOf(stake)));
    c.setContender(u);
    c.setContestant(vs);
    c.setMode(1);
    c.setContenderScore(new Score(700d, null));
    ChallengeController cc = new ChallengeController(new ChallengeObserver(a));
    cc.setChallenge(c);
    cc.submitChallenge();
    // Switching back before idling means everything the idle runs happens with player signed in.
    GameServer.signInAs("player");
    idle();
    return c;
  }

  /** Taps the tab indicator with that title and returns the list the shown tab content holds. */
  ListAdapter tab(int index, String title) {
    final TabWidget w = a.findViewById(android.R.id.tabs);
    assertEquals(title, ((TextView) w.getChildTabViewAt(index).findViewById(android.R.id.title)).getText().toString());
    w.getChildTabViewAt(index).performClick();
    idle();
    final ViewGroup content = a.findViewById(android.R.id.tabcontent);
    ListView shown = null;
    // The tab host keeps every tab's content and shows only the selected one, so the visible child
    // belongs to the chosen tab.
    for (int i = 0; i < content.getChildCount(); i++) {
      if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
        shown = content.getChildAt(i).findViewById(R.id.challenges_list);
      }
    }
    // Returns null when the tab has no adapter yet, as after a failed load.
    return shown.getAdapter();
  }

  Dialog tapOpen(int row) {
    a.openList.performItemClick(null, row, 0);
    return ShadowDialog.getLatestDialog();
  }

  /** An open challenge and the balance rule: NEW, Anyone, dialog 11, stake above balance disables Start, Start gives 111. */
  @Test
  public void openChallenge() {
    a.findViewById(R.id.anyone).performClick();
    Dialog d = ShadowDialog.getLatestDialog();
    assertEquals("Balance: 20.00 coins", text(d, R.id.balance));
    SeekBar s = d.findViewById(R.id.stake_slider);
    Button start = d.findViewById(R.id.button1);
    // With a balance of 20.00, progress 3 asks for more than the balance and disables Start;
    // progress 1 asks for 5.00 coins.
    s.setProgress(3);
    assertFalse(start.isEnabled());
    assertEquals("Balance too low", text(d, R.id.stake_display));
    s.setProgress(1);
    assertTrue(start.isEnabled());
    assertEquals("5.00 coins", text(d, R.id.stake_display));
    ((Spinner) d.findViewById(R.id.mode)).setSelection(4);
    idle();
    // The mode spinner writes straight through to RadioBallGame.
    assertEquals(4, RadioBallGame.getMode());
    click(d, R.id.button1);
    assertEquals(111, shadowOf(a).getResultCode());
    assertTrue(a.isFinishing());
    Challenge c = ChallengeHolder.getChallenge();
    // 5.00 coins is stored as 500.
    assertEquals(500, c.getStake().getAmount().intValue());
    assertEquals("player", c.getContender().getLogin());
    assertNull(c.getContestant());
  }

  /** NEW, Direct opens the highscores; another player's row opens dialog 1; Start gives 111. */
  @Test
  public void directChallenge() {
    GameServer.signInAs("rival");
    new ScoreController(new ChallengeObserver(a)).submitScore(new Score(300d, null));
    GameServer.signInAs("player");
    idle();
    a.findViewById(R.id.direct).performClick();
    Intent i = shadowOf(a).getNextStartedActivity();
    assertEquals(HighscoreActivity.class.getName(), i.getComponent().getClassName());
    // With FORWARD_RESULT, the result HighscoreActivity sets goes to ChallengeActivity's caller,
    // while ChallengeActivity itself finishes.
    assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
    assertTrue(a.isFinishing());
    HighscoreActivity h = Robolectric.buildActivity(HighscoreActivity.class, i).setup().get();
    idle();
    // Row 0 is rival, the only score on the server.
    h.scoreList.performItemClick(null, 0, 0);
    Dialog d = ShadowDialog.getLatestDialog();
    assertEquals("rival", text(d, R.id.login));
    assertEquals("Balance: 20.00 coins", text(d, R.id.balance));
    click(d, R.id.button1);
    assertEquals(111, shadowOf(h).getResultCode());
    Challenge c = ChallengeHolder.getChallenge();
    assertEquals("rival", c.getContestant().getLogin());
    assertEquals("player", c.getContender().getLogin());
  }

  /** OPEN lists another player's challenge; the confirmation shows it; Accept gives 112 holding it accepted. */
  @Test
  public void accept() {
    post("rival", 500, null);
    ListAdapter l = tab(1, "Open");
    assertEquals(1, l.getCount());
    // Rows read login, mode name and stake, separated by two spaces.
    assertEquals("rival  Classic normal  5.00 coins", l.getItem(0));
    Dialog d = tapOpen(0);
    assertEquals("rival challenges you for 5.00 coins.\nWins 0% of challenges (0 won, 0 lost).", text(d, R.id.challenge_info));
    // An open challenge cannot be rejected, so its third button is hidden.
    assertEquals(View.GONE, d.findViewById(R.id.button3).getVisibility());
    click(d, R.id.button1);
    assertEquals(112, shadowOf(a).getResultCode());
    assertTrue(ChallengeHolder.getChallenge().isAccepted());
    assertEquals("player", ChallengeHolder.getChallenge().getContestant().getLogin());
  }

  /** A challenge assigned to the user can be rejected, and the list reloads without it. */
  @Test
  public void reject() {
    // Naming the current user as contestant assigns the challenge to them, which shows the reject
    // button.
    post("rival", 500, Session.getCurrentSession().getUser());
    assertEquals(1, tab(1, "Open").getCount());
    Dialog d = tapOpen(0);
    assertEquals(View.VISIBLE, d.findViewById(R.id.button3).getVisibility());
    click(d, R.id.button3);
    assertFalse(a.isFinishing());
    assertEquals(0, a.openList.getAdapter().getCount());
  }

  /** HISTORY lists the user's challenges with their status. */
  @Test
  public void history() {
    Challenge c = post("rival", 500, null);
    ChallengeController cc = new ChallengeController(new ChallengeObserver(a));
    cc.setChallenge(c);
    cc.acceptChallenge();
    idle();
    // With a contestant score of 900 against the contender's 700, rival's row ends in won.
    c.setContestantScore(new Score(900d, null));
    cc.submitChallenge();
    post("player", 100, null);
    ListAdapter l = tab(2, "History");
    // Row 0 is the player's own open challenge, with an empty opponent login and the status Open.
    assertEquals("  Classic normal  1.00 coins  Open", l.getItem(0));
    assertEquals("rival  Classic normal  5.00 coins  won", l.getItem(1));
  }

  /** A failed list load shows dialog 0; retry reloads, exit finishes. */
  @Test
  public void failedLoad() {
    post("rival", 500, null);
    // Only the next request fails, so the retry below succeeds.
    GameServer.failNextRequest();
    assertNull(tab(1, "Open"));
    Dialog d = ShadowDialog.getLatestDialog();
    assertEquals("The server could not be reached.", text(d, R.id.message));
    click(d, R.id.button1);
    assertEquals(1, a.openList.getAdapter().getCount());
    GameServer.failNextRequest();
    a.refreshTab();
    idle();
    // The dialog from the first failure shows again, not a new one.
    assertTrue(d.isShowing());
    click(d, R.id.button2);
    assertTrue(a.isFinishing());
  }

  /** Balance rule: accepting a stake above the balance is refused with a toast. */
  @Test
  public void insufficientBalance() {
    post("rival", 1000, null);
    // The player's own 2000 challenge comes first; with it posted, accepting rival's 1000 is
    // refused, and the Open tab lists only rival's challenge.
    post("player", 2000, null);
    assertEquals(1, tab(1, "Open").getCount());
    click(tapOpen(0), R.id.button1);
    assertEquals("Your balance is too low for this stake.", ShadowToast.getTextOfLatestToast());
    assertFalse(a.isFinishing());
    // A refused accept leaves the held challenge without a contestant.
    assertNull(ChallengeHolder.getChallenge().getContestant());
  }
}
