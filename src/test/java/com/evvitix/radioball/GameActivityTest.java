/*
 * Exercises GameActivity end to end. start writes preferences and then builds the activity, while
 * run and idle advance the main looper. Because the game loop runs on its own thread, until and
 * tick also pass real time. Game state is read through static fields of Ball and RadioBallGame and
 * the activity's package-visible fields, and the private sound array is read by reflection.
 * tearDown leaves any running game and joins its thread so that it cannot outlive the test.
 */
package com.evvitix.radioball;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.scoreloop.android.coreui.ChallengeActivity;
import com.scoreloop.android.coreui.HighscoreActivity;
import com.scoreloop.android.coreui.ChallengeHolder;
import com.scoreloop.android.coreui.ProfileActivity;
import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.core.server.GameServer;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	ActivityController<GameActivity> ctl;
	GameActivity a;

	@Before
	public void setUp() {
		// Each media source reports a 1000 ms duration, so the 1100 ms advances used below let a
		// sound finish and its completion step run.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Server and challenge statics persist across tests in one JVM, so they are reset before
		// any activity is built.
		GameServer.reset();
		ChallengeHolder.clearChallenge();
		ChallengeHolder.setOpponent((User) null);
	}

	@After
	public void tearDown() throws Exception {
		// a is null if a test failed before start, and gameLoop is null if no game began.
		final Thread t = a == null ? null : a.gameLoop;
		if (t != null) {
			a.leaveGame();
			t.join(5000);
		}
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Arguments alternate key and value: start("fps", true) stores a boolean, and any other value
	 * is cast to String. An odd count or another value type throws. The commit comes before setup,
	 * so onCreate reads the new values.
	 */
	void start(Object... kv) {
		final SharedPreferences.Editor e = prefs().edit();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof Boolean) e.putBoolean((String) kv[i], (Boolean) kv[i + 1]);
			else e.putString((String) kv[i], (String) kv[i + 1]);
		}
		e.commit();
		ctl = Robolectric.buildActivity(GameActivity.class).setup();
		a = ctl.get();
	}

	static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

	static void run(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

	/**
	 * Polls up to 100 times, with a 50 ms real sleep and a looper drain between checks, about 5 s
	 * in all. It returns the condition's last value for the caller to assert.
	 */
	static boolean until(BooleanSupplier c) throws Exception {
		for (int i = 0; i < 100 && !c.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		return c.getAsBoolean();
	}

	/**
	 * soundEffects is private, so it is read by reflection; the index picks one effect player.
	 */
	MediaPlayer fx(int i) throws Exception {
		final Field f = GameActivity.class.getDeclaredField("soundEffects");
		f.setAccessible(true);
		return ((MediaPlayer[]) f.get(a))[i];
	}

	void click(int id) { a.findViewById(id).performClick(); }

	/**
	 * The state is read before the 30 ms advance, so the result belongs to the preceding click and
	 * the looper moves on before the next check.
	 */
	boolean vibrated() {
		final boolean v = shadowOf(a.vibrator).isVibrating();
		run(30);
		return v;
	}

	int res(int id) {
		// Returns the drawable resource the ImageView's bitmap was created from, so HUD images can
		// be compared with R.drawable constants.
		return shadowOf(((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap()).getCreatedFromResId();
	}

	static String txt(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Each step gives the main looper 50 ms and the game thread 20 ms of real time, so both sides
	 * move forward together.
	 */
	static void tick(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			run(50);
			Thread.sleep(20);
		}
	}

	/** Plays from the menu until the level has loaded (HUD shown). */
	void play() throws Exception {
		click(R.id.play);
		// The 1100 ms covers the 1000 ms start sound before loading begins.
		run(1100);
		assertTrue(until(() -> a.viewAnimator.getDisplayedChild() == 1));
	}

	void go() throws Exception {
		run(1100);
		// The countdown ends on "GO!"; tests that steer, jump or fire wait for it.
		assertTrue(until(() -> "GO!".equals(a.centerMessageView.getText().toString())));
	}

	/** The menu. */
	@Test
	public void menu() throws Exception {
		start();
		for (final int id : new int[] {R.id.play, R.id.challenge, R.id.highscores, R.id.profile, R.id.exit})
			assertEquals("fonts/zero.ttf", shadowOf(((Button) a.findViewById(id)).getTypeface()).getFontDescription().getFamilyName());
		assertTrue(fx(0).isPlaying());
		assertTrue(a.music[0].isPlaying());
		// After the first track's 1000 ms, track 1 plays and the finished player is released to
		// null.
		run(1100);
		assertEquals(1, a.currentTrack);
		assertTrue(a.music[1].isPlaying());
		assertNull(a.music[0]);
		final int[] ids = {R.id.challenge, R.id.highscores, R.id.profile};
		final Class<?>[] to = {ChallengeActivity.class, HighscoreActivity.class, ProfileActivity.class};
		// Each of these buttons plays effect 2 + i, starts its activity for a result and vibrates.
		for (int i = 0; i < 3; i++) {
			click(ids[i]);
			assertTrue(fx(2 + i).isPlaying());
			assertEquals(to[i].getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
			assertTrue(vibrated());
		}
	}

	/** Play starts the level from the difficulty, the HUD, then "GO". */
	@Test
	public void playStartsGame() throws Exception {
		start();
		// Written after setup, so the value is read when Play is clicked; "Hard" gives level 2 and
		// mode 2.
		prefs().edit().putString("difficulty", "Hard").commit();
		click(R.id.play);
		assertTrue(vibrated());
		assertEquals(2, RadioBallGame.getLevel());
		assertEquals(2, RadioBallGame.getMode());
		final Dialog p = ShadowDialog.getLatestDialog();
		assertTrue(p.isShowing());
		assertEquals(a.getString(R.string.loading), txt(p, R.id.message));
		assertTrue(fx(1).isPlaying());
		// No game thread exists until the loading sound has run.
		assertNull(a.gameLoop);
		run(1100);
		assertTrue(a.gameRunning);
		assertTrue(until(() -> a.viewAnimator.getDisplayedChild() == 1));
		assertFalse(p.isShowing());
		assertEquals(R.drawable.life3, res(R.id.life));
		assertEquals(R.drawable.power0, res(R.id.power));
		assertEquals("SCORE: 0", a.scoreView.getText().toString());
		assertFalse(a.fireButton.isEnabled());
		assertTrue(a.jumpButton.isEnabled());
		assertEquals(View.GONE, a.fpsView.getVisibility());
		// Back during loading is ignored: no pause dialog replaces the loading one.
		a.gameSurface.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		idle();
		assertSame(p, ShadowDialog.getLatestDialog());
		go();
		assertEquals(View.VISIBLE, a.findViewById(R.id.gamePanel).getVisibility());
		assertEquals(2, a.currentTrack);
		assertTrue(a.music[2].isPlaying());
		assertFalse(RadioBallGame.paused);
	}

	/** Tilt steers, the HUD follows the game through GameHandler, FPS shows; game speech off. */
	@Test
	public void inPlay() throws Exception {
		// FPS display on and game speech off.
		start("fps", true, "gspeak", false);
		play();
		assertEquals(View.VISIBLE, a.fpsView.getVisibility());
		go();
		final SensorManager sm = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		final Sensor s = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		final float x0 = Ball.posX;
		// Tilt (0, 3, 0) must move the ball toward larger x, and (0, -3, 0) back, each over ten
		// ticks.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s).setValues(new float[] {0, 3, 0}).build());
		tick(10);
		final float x1 = Ball.posX;
		assertTrue(x1 > x0);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(s).setValues(new float[] {0, -3, 0}).build());
		tick(10);
		assertTrue(Ball.posX < x1);
		run(1000);
		assertTrue(until(() -> a.fpsView.getText().toString().startsWith("FPS ")));
		assertTrue(until(() -> a.scoreView.getText().toString().matches("SCORE: [1-9][0-9]*")));
		// Posting code 4 with value 1 straight to the UI handler shows the life HUD switching to
		// life1 without playing down to one life.
		RadioBallGame.sendUi(4, 1);
		idle();
		assertEquals(R.drawable.life1, res(R.id.life));
	}

	/** Jump waits for its cool-down; fire needs a round, ends turbo and pauses spawning. */
	@Test
	public void jumpAndFire() throws Exception {
		start();
		play();
		go();
		// The jump check needs the ball out of its settled state, so the loop ticks up to 40 times
		// for that.
		for (int i = 0; i < 40 && Ball.settled; i++) tick(1);
		assertFalse(Ball.settled);
		click(R.id.jump);
		idle();
		assertFalse(a.jumpButton.isEnabled());
		assertTrue(RadioBallGame.jumpCooldownActive);
		// The cool-down ends within 2600 ms of looper time.
		run(2600);
		assertTrue(until(() -> a.jumpButton.isEnabled()));
		// Two rounds and turbo are set directly; sendUi(7, 0) makes the HUD read them and enable
		// fire.
		Ball.roundCount = 2;
		RadioBallGame.turboActive = true;
		RadioBallGame.sendUi(7, 0);
		idle();
		assertTrue(a.fireButton.isEnabled());
		click(R.id.fire);
		idle();
		assertEquals(1, Ball.roundCount);
		assertFalse(RadioBallGame.turboActive);
		assertTrue(RadioBallGame.spawnPaused);
		assertEquals(R.drawable.power1, res(R.id.power));
		assertTrue(a.fireButton.isEnabled());
		// Two clicks with only one round left: roundCount stops at 0 and fire is disabled.
		click(R.id.fire);
		click(R.id.fire);
		idle();
		assertEquals(0, Ball.roundCount);
		assertFalse(a.fireButton.isEnabled());
		// Spawning is paused by firing and must resume within 2600 ms.
		run(2600);
		assertTrue(until(() -> !RadioBallGame.spawnPaused));
	}

	/** Back or the app pausing shows the pause dialog; continue; main menu leaves the game. */
	@Test
	public void pause() throws Exception {
		start();
		play();
		go();
		// A full down and up pair, so back reaches the activity whichever event it handles.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		final Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The message names the default mode and difficulty.
		assertEquals("Game paused (Classic normal).", txt(d, R.id.message));
		assertTrue(RadioBallGame.paused);
		assertFalse(a.isFinishing());
		d.findViewById(R.id.button1).performClick();
		assertFalse(d.isShowing());
		assertFalse(RadioBallGame.paused);
		// The menu key on the game surface opens the same dialog.
		a.gameSurface.onKeyDown(KeyEvent.KEYCODE_MENU, null);
		idle();
		assertTrue(d.isShowing());
		d.findViewById(R.id.button1).performClick();
		// Pausing the app brings the dialog back and pauses the game, even right after continue
		// was pressed.
		ctl.pause();
		assertTrue(d.isShowing());
		assertTrue(RadioBallGame.paused);
		ctl.resume();
		final Thread t = a.gameLoop;
		// button2 returns to the menu: the thread ends, track 3 plays, and the menu track follows
		// 1100 ms later.
		d.findViewById(R.id.button2).performClick();
		t.join(5000);
		assertFalse(t.isAlive());
		assertFalse(a.gameRunning);
		assertEquals(0, a.viewAnimator.getDisplayedChild());
		assertEquals(3, a.currentTrack);
		assertTrue(a.music[3].isPlaying());
		run(1100);
		assertEquals(0, a.currentTrack);
		assertTrue(a.music[0].isPlaying());
	}

	/** The ball out of lives stops, and the "sf" voice starts. */
	static void outOfLives() throws Exception {
		// With no lives left and forward false, the ball moves away (velocityZ > 0). The loop
		// ticks until the game pauses itself, at most 100 times.
		Ball.livesLeft = 0;
		Ball.forward = false;
		for (int i = 0; i < 100 && !RadioBallGame.paused; i++) tick(2);
		assertTrue(Ball.velocityZ > 0);
	}

	/** Out of lives the game ends; submit reaches the server, retry after a failure; a second game's dialog shows its own score. */
	@Test
	public void gameEndSubmit() throws Exception {
		start();
		play();
		go();
		// Two height awards start a combo, which counts only once the game thread applies it, so
		// the loop waits for a nonzero best combo.
		RadioBallGame.awardHeight();
		RadioBallGame.awardHeight();
		for (int i = 0; i < 100 && RadioBallGame.getBestCombo() == 0; i++) tick(2);
		final Thread t = a.gameLoop;
		outOfLives();
		run(1100);
		assertTrue(until(() -> !a.gameRunning));
		t.join(5000);
		final int score = RadioBallGame.getScore(), combo = RadioBallGame.getBestCombo();
		assertTrue(combo > 0 && score >= combo);
		// The score is saved locally under "1_0" before any submission.
		assertEquals(score, a.getSharedPreferences("highscores", 0).getInt("1_0", 0));
		final Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Score " + score + " on normal level, best combo " + combo + ". Submit it?", txt(d, R.id.message));
		// The first submit fails into a retry dialog whose button1 submits again.
		GameServer.failNextRequest();
		d.findViewById(R.id.button1).performClick();
		idle();
		final Dialog r = ShadowDialog.getLatestDialog();
		assertEquals(a.getString(R.string.sl_error_message_network), txt(r, R.id.alertTitle));
		assertTrue(r.isShowing());
		r.findViewById(R.id.button1).performClick();
		idle();
		assertEquals(a.getString(R.string.sl_submit_success), ShadowToast.getTextOfLatestToast());
		// Score and best combo land in separate rankings, 1 and 4.
		assertEquals(score, GameServer.ranking(1).get(0).getResult(), 0);
		assertEquals(combo, GameServer.ranking(4).get(0).getResult(), 0);
		// A second game on Hard must reuse dialog d and rewrite its message with the new score and
		// level.
		prefs().edit().putString("difficulty", "Hard").commit();
		play();
		go();
		final Thread t2 = a.gameLoop;
		outOfLives();
		run(1100);
		assertTrue(until(() -> !a.gameRunning));
		t2.join(5000);
		assertSame(d, ShadowDialog.getLatestDialog());
		assertEquals("Score " + RadioBallGame.getScore() + " on hard level, best combo " + RadioBallGame.getBestCombo() + ". Submit it?", txt(d, R.id.message));
	}

	/** Game end with the app paused during the "sf" voice: the thread still ends, no pause dialog stays. */
	@Test
	public void gameEndWhilePaused() throws Exception {
		start();
		play();
		go();
		final Thread t = a.gameLoop;
		outOfLives();
		// Pausing during the end voice raises the pause dialog; the end of the game must dismiss
		// it and show its own dialog.
		ctl.pause();
		final Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		run(1100);
		assertFalse(a.gameRunning);
		t.join(5000);
		assertFalse(t.isAlive());
		assertFalse(d.isShowing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The settings screen; music and effects switch at once; preferences read on return. */
	@Test
	public void settings() throws Exception {
		start();
		shadowOf(a).clickMenuItem(R.id.settings);
		assertTrue(fx(6).isPlaying());
		final Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(GamePrefs.class.getName(), i.getComponent().getClassName());
		// Music keeps playing while the activity is stopped behind the settings screen.
		ctl.pause().stop();
		assertTrue(a.music[a.currentTrack].isPlaying());
		final GamePrefs g = Robolectric.buildActivity(GamePrefs.class).setup().get();
		assertEquals("Normal", g.findPreference("difficulty").getSummary());
		assertEquals("Medium", g.findPreference("sensitivity").getSummary());
		final Preference f = g.findPreference("filtering");
		assertEquals("Trilinear", f.getSummary());
		// Change listeners are called as a click in the screen would call them; they update the
		// summary and the live renderer and activity fields at once.
		f.getOnPreferenceChangeListener().onPreferenceChange(f, "Nearest");
		assertEquals("Nearest", f.getSummary());
		assertEquals(0, GameRenderer.filtering);
		final Preference m = g.findPreference("music");
		m.getOnPreferenceChangeListener().onPreferenceChange(m, false);
		// Turning music off releases the players and leaves music null.
		assertNull(a.music);
		final Preference e = g.findPreference("mspeak");
		e.getOnPreferenceChangeListener().onPreferenceChange(e, false);
		assertFalse(a.effectsEnabled);
		// On return every preference is read again: vibra off, fps on, Easy becomes level 0 and
		// Linear becomes filtering 1.
		prefs().edit().putBoolean("music", false).putBoolean("mspeak", false).putBoolean("vibra", false)
				.putBoolean("fps", true).putString("difficulty", "Easy").putString("filtering", "Linear").commit();
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		assertFalse(a.vibraEnabled);
		assertTrue(a.fpsEnabled);
		assertEquals(0, RadioBallGame.getLevel());
		assertEquals(1, GameRenderer.filtering);
		// With vibra off, a menu click no longer vibrates.
		click(R.id.highscores);
		assertFalse(shadowOf(a.vibrator).isVibrating());
		prefs().edit().putBoolean("mspeak", true).commit();
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
		final MediaPlayer old = fx(6);
		shadowOf(a).clickMenuItem(R.id.settings);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// Reading settings again may keep the effect player or replace it, but a replaced player
		// must have been released.
		assertTrue(fx(6) == old || shadowOf(old).getState() == ShadowMediaPlayer.State.END);
	}

	/** Options menu items and the developer logo. */
	@Test
	public void optionsMenu() throws Exception {
		start();
		// Support opens a chooser wrapping a send intent with one recipient.
		shadowOf(a).clickMenuItem(R.id.support);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		final Intent mail = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@games.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		shadowOf(a).clickMenuItem(R.id.facebook);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("www.facebook.com", i.getData().getHost());
		shadowOf(a).clickMenuItem(R.id.credits);
		assertTrue(fx(7).isPlaying());
		assertTrue(txt(ShadowDialog.getLatestDialog(), R.id.message).startsWith("Version 1.1.4"));
		shadowOf(a).clickMenuItem(R.id.get_more);
		assertEquals("market://details?id=com.example.moregames", shadowOf(a).getNextStartedActivity().getDataString());
		// The developer logo vibrates and opens a web page.
		click(R.id.evvitix);
		assertTrue(vibrated());
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://www.developer.example", i.getDataString());
	}

	/** Exit waits for the shutdown sound with effects on, closes at once with them off. */
	@Test
	public void exit() throws Exception {
		start();
		// With effects on, exit waits for the 1000 ms shutdown sound.
		click(R.id.exit);
		assertTrue(fx(5).isPlaying());
		assertFalse(a.isFinishing());
		run(1100);
		assertTrue(a.isFinishing());
		// A new activity with "mspeak" off has effects disabled, so exit finishes at once.
		start("mspeak", false);
		click(R.id.exit);
		assertTrue(a.isFinishing());
	}

	/**
	 * The serial executor runs tasks in order, so once this marker runs, every AsyncTask queued
	 * earlier, such as the sales check, has finished. idle then runs their main-thread results.
	 */
	void drain() throws Exception {
		final AtomicBoolean done = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		assertTrue(until(done::get));
		idle();
	}

	/** The sales check asks once and remembers an OK; no answer leaves the flag unset. */
	@Test
	public void salesCheck() throws Exception {
		final List<String> got = new CopyOnWriteArrayList<>();
		// The local server answers the sales path with 200 and no body, recording each request
		// method.
		final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		s.createContext("/sales", x -> {
			got.add(x.getRequestMethod());
			x.sendResponseHeaders(200, -1);
			x.close();
		});
		s.start();
		try {
			start();
			drain();
			assertEquals(List.of("GET"), got);
			assertTrue(a.getPreferences(Context.MODE_PRIVATE).getBoolean("sales", false));
			// A second launch with the flag saved sends no request.
			start();
			drain();
			assertEquals(1, got.size());
		} finally {
			s.stop(0);
		}
		// With the server stopped and the flag cleared, the unanswered request must leave the flag
		// unset.
		a.getPreferences(Context.MODE_PRIVATE).edit().clear().commit();
		start();
		drain();
		assertFalse(a.getPreferences(Context.MODE_PRIVATE).getBoolean("sales", false));
	}
}
