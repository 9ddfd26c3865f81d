/*
 * Robolectric tests that drive ProfileActivity against GameServer. up() resets the server and
 * signs in "rival" and then "player", so every test starts with player signed in and r kept as the
 * other user. The helpers build the activity, read and set views by id, click, and find dialogs by
 * id through the activity's shadow. click() and press() drain the main looper afterwards, so
 * asserts placed between a bare performClick() and idle() see the waiting state rather than the
 * answer. ChallengeHolder and HighscoreActivity keep static state, so each test clears or resets
 * what it touches.
 */
package com.scoreloop.android.coreui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.evvitix.radioball.R;
import com.scoreloop.client.android.core.controller.ChallengeController;
import com.scoreloop.client.android.core.controller.ChallengeControllerObserver;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UserControllerObserver;
import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Money;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.core.server.GameServer;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
  /**
   * Kept so that tests can drive later lifecycle steps (postCreate, resume, pause) on the same
   * activity that make() built.
   */
  ActivityController<ProfileActivity> c;
  ProfileActivity a;
  /**
   * The one menu that onCreateOptionsMenu filled; vis() and menu() both read items from it, so the
   * menu's visibility state persists between calls.
   */
  Menu m;
  /**
   * The user from the first signInAs in up(); asserts compare list rows and ChallengeHolder
   * entries with it by equality.
   */
  User r;

  @Before
  public void up() {
    // Clears users, buddies, challenges and pending failures so that nothing carries over from an
    // earlier test.
    GameServer.reset();
    // ChallengeHolder is static, and tests assert on its opponent and challenge, so both are
    // emptied here.
    ChallengeHolder.clearChallenge();
    ChallengeHolder.setOpponent((User) null);
    // Order matters: "player" signs in last and is the session user that me() returns.
    r = GameServer.signInAs("rival");
    GameServer.signInAs("player");
  }

  /**
   * Runs whatever is posted to the main looper, which is where request answers arrive.
   */
  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Builds an observer whose every callback does nothing and returns null, which works because
   * these observer methods are all void.
   */
  static <T> T obs(Class<T> k) {
    return k.cast(Proxy.newProxyInstance(k.getClassLoader(), new Class<?>[] {k}, (p, x, y) -> null));
  }

  /**
   * Makes a controller whose callbacks are ignored, used to set server state as the current user
   * before the activity starts.
   */
  static UserController uc() {
    return new UserController(obs(UserControllerObserver.class));
  }

  static User me() {
    return Session.getCurrentSession().getUser();
  }

  /**
   * Stops at create().start(), so loadsUser and menuFollowsView can check the state before the
   * load's answer. The menu is built by hand on a RoboMenu so that vis() and menu() have items.
   */
  void make() {
    c = Robolectric.buildActivity(ProfileActivity.class).create().start();
    a = c.get();
    m = new RoboMenu(a);
    a.onCreateOptionsMenu(m);
  }

  /**
   * Calling this again in a test builds a fresh activity that reloads from the server. The tests
   * assert loaded state right after it without calling idle().
   */
  void start() {
    make();
    c.postCreate(null).resume().visible();
  }

  String t(int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  void set(int id, String s) {
    ((TextView) a.findViewById(id)).setText(s);
  }

  boolean on(int id) {
    return a.findViewById(id).isEnabled();
  }

  boolean shown(int id) {
    return a.findViewById(id).getVisibility() == View.VISIBLE;
  }

  void click(int id) {
    a.findViewById(id).performClick();
    idle();
  }

  /**
   * Calls the handler directly, with no idle(), so the asserts after it see only the synchronous
   * effects of the item.
   */
  void menu(int id) {
    a.onOptionsItemSelected(m.findItem(id));
  }

  boolean vis(int id) {
    return m.findItem(id).isVisible();
  }

  /**
   * Finds the dialog that the activity created under that id; 0, 1, 11, 12 and 13 are the ids
   * these tests use.
   */
  Dialog dlg(int id) {
    return shadowOf(a).getDialogById(id);
  }

  /**
   * Clicks view b inside dialog d, then lets any request that the click started get its answer.
   */
  void press(int d, int b) {
    dlg(d).findViewById(b).performClick();
    idle();
  }

  void save(String l, String e) {
    set(R.id.login_edit, l);
    set(R.id.email_edit, e);
    click(R.id.save);
  }

  void search(String s) {
    set(R.id.search_edit, s);
    click(R.id.search_btn);
  }

  /** The user loads with editing off, then shows with editing on; a failed load offers retry. */
  @Test
  public void loadsUser() {
    // Stores an e-mail for player on the server. Its answer is posted and runs at the idle()
    // below, together with the challenge submission.
    me().setEmailAddress("p@x.io");
    uc().submitUser();
    // Player stakes 100 against rival with score 5, and rival later scores 1, so player wins: won
    // "1", lost "0".
    final Challenge ch = new Challenge(new Money(BigDecimal.valueOf(100)));
    ch.setContestant(r);
    ch.setContenderScore(new Score(5d, null));
    final ChallengeController cc = new ChallengeController(obs(ChallengeControllerObserver.class));
    cc.setChallenge(ch);
    cc.submitChallenge();
    idle();
    // Each request is sent as whoever is signed in when it is made, so the accept and the score go
    // out as rival.
    GameServer.signInAs("rival");
    cc.acceptChallenge();
    idle();
    cc.submitChallengeScore(new Score(1d, null));
    idle();
    GameServer.signInAs("player");
    // Without idle() the load is still pending: the edits and buttons are disabled and the
    // progress view shows.
    make();
    assertFalse(on(R.id.save) || on(R.id.get_bqs) || on(R.id.login_edit) || on(R.id.email_edit));
    assertTrue(shown(R.id.progress));
    idle();
    assertEquals("player", t(R.id.login_edit));
    assertEquals("player", t(R.id.title_login));
    assertEquals("p@x.io", t(R.id.email_edit));
    assertEquals("21.00", t(R.id.balance_value));
    assertEquals("1", t(R.id.won_value));
    assertEquals("0", t(R.id.lost_value));
    assertTrue(on(R.id.save) && on(R.id.get_bqs) && on(R.id.login_edit) && on(R.id.email_edit));
    assertFalse(shown(R.id.progress));

    // Only the next request fails, so the fresh activity's load fails and dialog 0 appears;
    // button1 retries, and the second load succeeds.
    GameServer.failNextRequest();
    start();
    assertTrue(dlg(0).isShowing());
    assertFalse(shown(R.id.progress) || on(R.id.save));
    press(0, R.id.button1);
    assertEquals("1", t(R.id.won_value));
    assertTrue(on(R.id.save) && on(R.id.login_edit));
  }

  /** Save submits trimmed fields; each refusal toasts and puts the last good values back. */
  @Test
  public void savesUser() {
    // Gives rival an e-mail, so the third bad row below collides with it.
    GameServer.signInAs("rival").setEmailAddress("r@x.io");
    uc().submitUser();
    GameServer.signInAs("player");
    start();
    set(R.id.login_edit, " neo ");
    set(R.id.email_edit, " n@x.io ");
    // Clicking without idle() shows the synchronous part: the login field is already trimmed, the
    // e-mail is already on the User, and the buttons are disabled.
    a.findViewById(R.id.save).performClick();
    assertEquals("neo", t(R.id.login_edit));
    assertEquals("n@x.io", me().getEmailAddress());
    assertFalse(on(R.id.save) || on(R.id.get_bqs));
    assertTrue(shown(R.id.progress));
    idle();
    assertEquals("n@x.io", t(R.id.email_edit));
    assertEquals("neo", t(R.id.title_login));
    assertTrue(on(R.id.save));
    // Arguments are evaluated left to right, so me() is read before signing in as "neo"; equal
    // identifiers show that the rename reached the server and left the session on the same user.
    assertEquals(me().getIdentifier(), GameServer.signInAs("neo").getIdentifier());
    // Each row gives a login, an e-mail and the expected toast text; the second row expects
    // "Rival", which differs from "rival" only in case, to count as taken.
    final Object[][] bad = {{"neo", "bad", R.string.sl_error_message_invalid_email_format},
        {"Rival", "n@x.io", R.string.sl_error_message_name_already_taken},
        {"neo", "r@x.io", R.string.sl_error_message_email_already_taken}};
    for (final Object[] b : bad) {
      save((String) b[0], (String) b[1]);
      assertEquals(a.getString((Integer) b[2]), ShadowToast.getTextOfLatestToast());
      assertEquals("neo", t(R.id.login_edit));
      assertEquals("n@x.io", t(R.id.email_edit));
      assertEquals("neo", me().getLogin());
      assertTrue(on(R.id.save) && !shown(R.id.progress));
    }
  }

  /** Get credit opens the payment page in a browser intent. */
  @Test
  public void getsCredit() {
    start();
    click(R.id.get_bqs);
    final Intent i = shadowOf(a).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, i.getAction());
    assertEquals(Session.getCurrentSession().getPaymentURL(), i.getDataString());
  }

  /** Buddies are listed, else the empty text; tapping one offers remove or challenge. */
  @Test
  public void listsFriends() {
    // Player has no buddies yet, so the list is empty and the empty text shows.
    start();
    assertEquals(0, a.friendsList.getCount());
    assertTrue(shown(R.id.empty_no_friends));
    final UserController u = uc();
    u.setUser(r);
    u.addAsBuddy();
    // A new activity is needed to load the buddy that was added through the side controller.
    start();
    assertEquals(1, a.friendsList.getCount());
    assertEquals(r, a.friendsList.getItemAtPosition(0));
    assertFalse(shown(R.id.empty_no_friends));
    // Tapping row 0 stores that row's user as the opponent and shows dialog 13.
    a.friendsList.performItemClick(null, 0, 0);
    assertEquals(r, ChallengeHolder.getOpponent());
    assertTrue(dlg(13).isShowing());
  }

  /** Search fills the results; none found shows the error and back; a result offers add or challenge. */
  @Test
  public void searches() {
    start();
    // Child 1 of the animator is the search form and child 2 is the results.
    menu(R.id.search);
    assertEquals(1, a.animator.getDisplayedChild());
    search("RIV");
    assertEquals(2, a.animator.getDisplayedChild());
    assertEquals(List.of(r), a.usersController.getUsers());
    assertEquals(r, a.resultsList.getItemAtPosition(0));
    assertFalse(shown(R.id.results_error) || shown(R.id.results_back));
    // Both a login that matches nobody and a blank text must show the same "No player found." text
    // and the back button.
    for (final String s : new String[] {"zzz", " "}) {
      search(s);
      assertEquals(0, a.resultsList.getCount());
      assertTrue(shown(R.id.results_error) && shown(R.id.results_back));
      assertEquals("No player found.", t(R.id.results_error));
    }
    click(R.id.results_back);
    assertEquals(1, a.animator.getDisplayedChild());
    // "player" also contains "r", but only rival is expected at row 0, which the test relies on
    // without asserting.
    search("r");
    a.resultsList.performItemClick(null, 0, 0);
    assertEquals(r, ChallengeHolder.getOpponent());
    assertTrue(dlg(12).isShowing());
  }

  /** Add and remove change buddies and friends; challenge opens dialog 1, a second player's Start challenges that player with 111. */
  @Test
  public void addsRemovesChallenges() {
    // Creates a third user to challenge, then signs back in as player so that he stays the session
    // user.
    final User z = GameServer.signInAs("zed");
    GameServer.signInAs("player");
    start();
    menu(R.id.search);
    search("rival");
    a.resultsList.performItemClick(null, 0, 0);
    // Button1 of dialog 12 adds the row's user as a buddy; the friends list then holds rival.
    press(12, R.id.button1);
    assertEquals(me(), a.userController.getUser());
    assertEquals(List.of(r), me().getBuddyUsers());
    assertEquals(1, a.friendsList.getCount());
    assertEquals(r, a.friendsList.getItemAtPosition(0));
    a.friendsList.performItemClick(null, 0, 0);
    // Button3 of dialog 13 opens challenge dialog 1 for the stored opponent; it is dismissed by
    // hand so that dialog 13 can be used again.
    press(13, R.id.button3);
    assertTrue(dlg(1).isShowing());
    assertEquals("rival", ((TextView) dlg(1).findViewById(R.id.login)).getText().toString());
    dlg(1).dismiss();
    press(13, R.id.button1);
    assertTrue(me().getBuddyUsers().isEmpty());
    assertEquals(0, a.friendsList.getCount());
    assertTrue(on(R.id.save) && !shown(R.id.progress));
    search("zed");
    a.resultsList.performItemClick(null, 0, 0);
    press(12, R.id.button3);
    assertTrue(dlg(1).isShowing());
    assertEquals("zed", ((TextView) dlg(1).findViewById(R.id.login)).getText().toString());
    // Starting the challenge ends the profile with result 111 and leaves a challenge in
    // ChallengeHolder, with zed as contestant and player as contender.
    press(1, R.id.button1);
    assertEquals(111, shadowOf(a).getResultCode());
    assertTrue(a.isFinishing());
    assertEquals(z, ChallengeHolder.getChallenge().getContestant());
    assertEquals(me(), ChallengeHolder.getChallenge().getContender());
  }

  /** Help opens dialog 11; highscore starts the highscores from the menu and closes the profile. */
  @Test
  public void menuHelpAndHighscore() throws Exception {
    start();
    menu(R.id.help);
    assertTrue(dlg(11).isShowing());
    menu(R.id.highscore);
    assertEquals(HighscoreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    assertTrue(a.isFinishing());
    // The flag is a private static field, read through reflection.
    final Field f = HighscoreActivity.class.getDeclaredField("startedFromMenu");
    f.setAccessible(true);
    assertTrue(f.getBoolean(null));
    // Static state outlives this test, so it is set back for the tests that follow.
    HighscoreActivity.setStartedFromMenu(false);
  }

  /** Rule: menu items stay hidden until the session is authenticated, then follow the view shown. */
  @Test
  public void menuFollowsView() {
    // Before the load is answered the session is not yet authenticated, so both items stay hidden.
    make();
    a.onPrepareOptionsMenu(m);
    assertFalse(vis(R.id.friends) || vis(R.id.search));
    // Delivers the load, which authenticates the session; on the friends view (child 0) only
    // search is offered.
    idle();
    a.onPrepareOptionsMenu(m);
    assertTrue(!vis(R.id.friends) && vis(R.id.search));
    // Selecting an item updates visibility at once, and a later onPrepareOptionsMenu gives the
    // same result.
    menu(R.id.search);
    assertTrue(vis(R.id.friends) && !vis(R.id.search));
    a.onPrepareOptionsMenu(m);
    assertTrue(vis(R.id.friends) && !vis(R.id.search));
    search("x");
    assertTrue(vis(R.id.friends) && vis(R.id.search));
    a.onPrepareOptionsMenu(m);
    assertTrue(vis(R.id.friends) && vis(R.id.search));
    click(R.id.results_back);
    assertTrue(vis(R.id.friends) && !vis(R.id.search));
    menu(R.id.friends);
    assertEquals(0, a.animator.getDisplayedChild());
    assertTrue(!vis(R.id.friends) && vis(R.id.search));
  }

  /** Rule: a failed search shows the network error, a later empty one says so, a hit hides both; a failure after a hit clears its rows. */
  @Test
  public void searchErrors() {
    start();
    // The first search fails and shows the network error string, not the empty-result text.
    GameServer.failNextRequest();
    search("riv");
    assertEquals(a.getString(R.string.sl_error_message_network), t(R.id.results_error));
    assertTrue(shown(R.id.results_error) && shown(R.id.results_back) && !shown(R.id.progress));
    search("zzz");
    assertEquals("No player found.", t(R.id.results_error));
    set(R.id.search_edit, "riv");
    // While waiting, the error and back views hide and progress shows; the hit then leaves one
    // row.
    a.findViewById(R.id.search_btn).performClick();
    assertTrue(!shown(R.id.results_error) && !shown(R.id.results_back) && shown(R.id.progress));
    idle();
    assertTrue(!shown(R.id.results_error) && !shown(R.id.progress));
    assertEquals(1, a.resultsList.getCount());
    // A failure after a hit must empty the earlier rows rather than keep them.
    GameServer.failNextRequest();
    search("riv");
    assertEquals(0, a.resultsList.getCount());
  }

  /** Rule: a failed save offers retry, which reloads the stored user; a refusal after pause restores without toast. */
  @Test
  public void saveFailures() {
    start();
    // The failed save offers retry in dialog 0; the retry reloads the stored user, so the fields
    // show "player" and an empty e-mail, because nothing was saved.
    GameServer.failNextRequest();
    save("p3", "p@x.io");
    assertTrue(dlg(0).isShowing());
    assertFalse(shown(R.id.progress));
    press(0, R.id.button1);
    assertEquals("player", t(R.id.login_edit));
    assertEquals("", t(R.id.email_edit));
    assertTrue(on(R.id.save));
    set(R.id.login_edit, "p2");
    set(R.id.email_edit, "bad");
    // The refusal is answered only after pause(): no toast appears, but the fields and the User
    // still go back to "player".
    a.findViewById(R.id.save).performClick();
    c.pause();
    idle();
    assertNull(ShadowToast.getLatestToast());
    assertEquals("player", t(R.id.login_edit));
    assertEquals("player", me().getLogin());
    assertTrue(on(R.id.save));
  }
}
