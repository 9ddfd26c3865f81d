/*
 * Drives GameActivity's challenge flow. result feeds a challenge screen's result code back through
 * a pause and resume, and play runs the challenge game's thread to its end. post and accept set up
 * challenges from a second user on GameServer. Static state in GameServer, ChallengeHolder and
 * RadioBallGame is reset before each activity is built, and any game thread is stopped afterwards.
 * The tests then check each flow's dialogs and balances.
 */
package com.evvitix.radioball;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.scoreloop.android.coreui.ChallengeHolder;
import com.scoreloop.client.android.core.controller.ChallengeController;
import com.scoreloop.client.android.core.controller.ChallengeControllerObserver;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Money;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.core.server.GameServer;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChallengeGameTest {
  /**
   * Observer that ignores every callback, for controllers whose outcome the tests read from the
   * challenge or the session instead.
   */
  static final ChallengeControllerObserver O = new ChallengeControllerObserver() {
    public void onCannotAcceptChallenge(ChallengeController c) {}
    public void onCannotRejectChallenge(ChallengeController c) {}
    public void onInsufficientBalance(ChallengeController c) {}
    public void requestControllerDidFail(RequestController c, Exception e) {}
    public void requestControllerDidReceiveResponse(RequestController c) {}
  };
  ActivityController<GameActivity> ac;
  GameActivity g;

  @Before
  public void setUp() {
    // The 1000 ms duration is what lets play's 1100 ms advance get past the start sound.
    ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    // These statics outlive each test in the same JVM, so server, held challenge, opponent and
    // mode are reset before setup reads them.
    GameServer.reset();
    ChallengeHolder.clearChallenge();
    ChallengeHolder.setOpponent((User) null);
    RadioBallGame.setMode(0);
    ac = Robolectric.buildActivity(GameActivity.class).setup();
    g = ac.get();
  }

  @After
  public void tearDown() {
    // gameLoop stays null when no game started, as in modeSixRefused.
    if (g.gameLoop != null) {
      g.gameLoop.stopThread();
    }
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  static String msg(Dialog d) {
    return ((TextView) d.findViewById(R.id.message)).getText().toString();
  }

  /** Menu Challenge, then the challenge screen's result fed back and the activity resumed. */
  void result(int code) {
    g.findViewById(R.id.challenge).performClick();
    // The started intent is replayed as the result's request. Pausing before receiveResult and
    // resuming after it keeps the Android order of a result arriving before onResume.
    Intent i = shadowOf(g).getNextStartedActivityForResult().intent;
    ac.pause();
    shadowOf(g).receiveResult(i, code, null);
    ac.resume();
  }

  /** Plays the challenge game from its start sound until finishGame, which ends its thread. */
  void play(boolean viaPauseMenu) throws Exception {
    // soundEffects is private, so it is read by reflection; the player at index 8 must be playing
    // once the challenge starts.
    MediaPlayer s = ((MediaPlayer[]) ReflectionHelpers.getField(g, "soundEffects"))[8];
    assertTrue(s.isPlaying());
    assertEquals(g.getString(R.string.loading), msg(ShadowDialog.getLatestDialog()));
    // Advancing past the 1000 ms sound lets the loading step start the game thread.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    Thread t = g.gameLoop;
    assertTrue(g.gameRunning);
    // The level loads on the game thread, so the loop sleeps in real time and drains the main
    // looper, for up to about 5 s, until the HUD page (child 1) shows.
    for (int n = 0; n < 100 && g.viewAnimator.getDisplayedChild() != 1; n++) {
      Thread.sleep(50);
      idle();
    }
    if (viaPauseMenu) {
      // A pause and resume cycle raises the pause dialog, whose button2 leaves the game.
      ac.pause().resume();
      ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
    } else {
      g.finishGame();
    }
    // The join shows the thread really ended; the final idle runs the result dialogs it posted to
    // the main thread.
    t.join(5000);
    assertFalse(t.isAlive());
    idle();
  }

  Challenge post(String who, int stake, double score) {
    // The challenge is made and submitted while signed in as who. The session then returns to
    // "player", so later accepts, scores and balances belong to the player.
    GameServer.signInAs(who);
    Challenge c = new Challenge(new Money(BigDecimal.valueOf(stake)));
    c.setContender(Session.getCurrentSession().getUser());
    c.setMode(5);
    c.setContenderScore(new Score(score, null));
    ChallengeController cc = new ChallengeController(O);
    cc.setChallenge(c);
    cc.submitChallenge();
    GameServer.signInAs("player");
    idle();
    return c;
  }

  ChallengeController accept(Challenge c, ChallengeControllerObserver o) {
    ChallengeController cc = new ChallengeController(o);
    cc.setChallenge(c);
    cc.acceptChallenge();
    idle();
    return cc;
  }

  int balance() {
    return Session.getCurrentSession().getBalance().getAmount().intValue();
  }

  /** 111 takes the mode and starts the challenge game; its end submits the open challenge; closing drops it. */
  @Test
  public void openChallengeGame() throws Exception {
    // Stake 500 is shown in messages as 5.00 coins, so money amounts are in hundredths.
    Challenge c = new Challenge(new Money(BigDecimal.valueOf(500)));
    c.setContender(Session.getCurrentSession().getUser());
    ChallengeHolder.submitChallenge(c);
    RadioBallGame.setMode(5);
    result(111);
    assertEquals(Integer.valueOf(5), c.getMode());
    play(false);
    assertTrue(c.isOpen());
    Dialog d = ShadowDialog.getLatestDialog();
    assertEquals("Your score " + c.getContenderScore().getResult().intValue() + " was sent. Waiting for an opponent.", msg(d));
    assertEquals(1500, balance());
    assertTrue(ChallengeHolder.hasChallenge());
    // Setting level 2 just before closing shows that dropping the challenge also puts the level
    // back to 1.
    RadioBallGame.setLevel(2);
    d.findViewById(R.id.button3).performClick();
    assertFalse(ChallengeHolder.hasChallenge());
    assertEquals(1, RadioBallGame.getLevel());
  }

  /** 112 plays in the challenge's mode; leaving it by the pause menu completes it, lost with both scores and the stake. */
  @Test
  public void acceptedChallengeGame() throws Exception {
    // A contender score of 1e6 makes sure the player loses.
    Challenge c = post("rival", 500, 1e6);
    accept(c, O);
    ChallengeHolder.submitChallenge(c);
    result(112);
    assertEquals(5, RadioBallGame.getMode());
    play(true);
    assertTrue(c.isComplete());
    int s = c.getContestantScore().getResult().intValue();
    Dialog d = ShadowDialog.getLatestDialog();
    assertEquals("You lost with " + s + " points. rival scored 1000000. You lose your stake of 5.00 coins.", msg(d));
    d.findViewById(R.id.button3).performClick();
    assertFalse(ChallengeHolder.hasChallenge());
    // A loss leaves 1500, the same balance openChallengeGame shows after one stake, so losing
    // costs exactly the stake.
    assertEquals(1500, balance());
  }

  /** Rules: a failed score submit shows the network error title and message the first time; the contestant must beat the contender (a tie loses); the winner takes both stakes. */
  @Test
  public void failureWinnerAndStakes() {
    ChallengeResultObserver o = new ChallengeResultObserver(g);
    Challenge c = post("rival", 500, 100);
    ChallengeController cc = accept(c, o);
    // Only the next request fails, so the first submit shows the network error and the identical
    // second submit goes through.
    GameServer.failNextRequest();
    cc.submitChallengeScore(new Score(200d, null));
    idle();
    Dialog d = ShadowDialog.getLatestDialog();
    assertEquals(g.getString(R.string.sl_error_message_network_t), ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
    assertEquals("The server could not be reached.", msg(d));
    cc.submitChallengeScore(new Score(200d, null));
    idle();
    // With both stakes at 500, the win pays 10.00 coins and the balance reads 2500.
    assertEquals("You won with 200 points. rival scored 100. Stake 5.00 coins, you win 10.00 coins.", g.resultMessage);
    assertEquals(2500, balance());
    cc = accept(post("rival", 500, 100), o);
    cc.submitChallengeScore(new Score(100d, null));
    idle();
    // Equal scores of 100 count as a loss for the contestant, and the balance drops back to 2000.
    assertEquals("You lost with 100 points. rival scored 100. You lose your stake of 5.00 coins.", g.resultMessage);
    assertEquals(2000, balance());
    // The rival's balance is read after switching the session; the rival has posted two stakes and
    // won the tie.
    GameServer.signInAs("rival");
    assertEquals(2000, balance());
  }

  /** Rule: 112 with a challenge in mode 6 or more is refused; the challenge is dropped and no game starts. */
  @Test
  public void modeSixRefused() {
    // The challenge has no contender and mode 6. Result 112 must drop it without setting the mode,
    // entering challengeMode or showing the loading dialog.
    Challenge c = new Challenge(new Money(BigDecimal.valueOf(100)));
    c.setMode(6);
    ChallengeHolder.submitChallenge(c);
    result(112);
    assertFalse(ChallengeHolder.hasChallenge());
    assertFalse(g.challengeMode);
    assertEquals(0, RadioBallGame.getMode());
    assertNull(g.progressDialog);
  }
}
