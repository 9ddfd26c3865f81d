/*
 * Plays whole games frame by frame and checks the rules through the messages the game posts to its
 * handler. start launches a game on the main looper with a handler that copies each message into
 * msgs, step runs one 16 ms update and drains the looper, and sent filters msgs by what. hit and
 * pickup place the fan or a pickup right ahead of the ball so that it collides within a few
 * frames; the first two tests run in both mode 0 and mode 3.
 */
package com.evvitix.radioball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	final Context c = RuntimeEnvironment.getApplication();
	final List<Message> msgs = new ArrayList<>();
	Actor fan;

	/**
	 * fan is set only by start, so release runs only after a game was launched.
	 */
	@After
	public void end() {
		if (fan != null)
			RadioBallGame.release();
	}

	/** Starts a game at level 0 as SensorThread does and lets the "go" voice end. */
	void start(int mode) throws Exception {
		end();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		RadioBallGame.configure(true, true, true, 1, 1);
		RadioBallGame.setMode(mode);
		assertEquals(mode % 3, RadioBallGame.getLevel());
		msgs.clear();
		RadioBallGame.start(c, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				// The looper recycles a message once it is handled, so a copy is kept.
				msgs.add(Message.obtain(m));
			}
		}, c.getSystemService(Vibrator.class));
		// The game counts as started only once the 500 ms voice has played, which the 600 ms idle
		// covers.
		assertFalse(RadioBallGame.isStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(RadioBallGame.isStarted() && !RadioBallGame.paused);
		fan = (Actor) field("fan");
	}

	static Object field(String n) throws Exception {
		final Field f = RadioBallGame.class.getDeclaredField(n);
		f.setAccessible(true);
		return f.get(null);
	}

	void step() {
		RadioBallGame.update(16, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	List<Object> sent(int what, boolean text) {
		return msgs.stream().filter(m -> m.what == what).map(m -> text ? m.obj : (Object) m.arg1)
				.collect(Collectors.toList());
	}

	/** The fan, respawned just ahead with a blade on the ball, hits it. */
	void hit() {
		// Runs until the ball is within 2 of cullZ, so the fan spawns in view just ahead of it.
		while (Ball.posZ > Actor.cullZ + 2)
			step();
		fan.trySpawn(Ball.posX - 10, Ball.posY - 12, Math.min(Actor.cullZ, Ball.posZ - 1), 0);
		for (int l = Ball.livesLeft, i = 0; i < 9 && Ball.livesLeft == l; i++)
			step();
	}

	/** Pickup number n (a power-up, or with life an extra life) spawned in the ball's lane. */
	void pickup(int n, boolean life) {
		long s = -1;
		Random r;
		// Finds the smallest seed whose first draws from a fresh Random pass this test; for n
		// under 3 no boolean is drawn, so only nextInt counts.
		do
			r = new Random(++s);
		while (!((n < 3 || r.nextBoolean() == life) && r.nextInt(life ? 26 : 32) == (life ? 13 : 16)));
		Actor.random.setSeed(s);
		Pickup.spawn(Ball.posX, Ball.posY - (life ? 2.5f : 1.75f), Ball.posZ - 1, true);
		step();
		assertFalse(Pickup.active);
	}

	/** Combos (flushCombo once a notice, best combo kept), lives, game end; classic vs combo mode. */
	@Test
	public void combosLivesAndGameEnd() throws Exception {
		for (int mode : new int[] { 0, 3 }) {
			start(mode);
			RadioBallGame.killActors();
			RadioBallGame.killActors();
			RadioBallGame.flushCombo();
			RadioBallGame.flushCombo();
			hit();
			RadioBallGame.killActors();
			hit();
			for (int i = 0; i < 3; i++)
				RadioBallGame.killActors();
			RadioBallGame.flushCombo();
			hit();
			assertFalse(Ball.forward);
			for (int i = 0; i < 400 && !RadioBallGame.paused; i++)
				step();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			assertEquals(Arrays.asList(2, 1, 0), sent(4, false));
			// The product is 1 only if messages 2, 8 and 10 were each sent exactly once.
			assertEquals(1, sent(2, false).size() * sent(8, false).size() * sent(10, false).size());
			assertTrue(sent(11, true).contains(c.getString(R.string.msg_warning)));
			assertEquals(1200, RadioBallGame.getBestCombo());
			final List<Object> s = sent(6, false);
			// Classic mode scores those amounts plus 50 for each message 6; mode 3 leaves the
			// score at 0 and sends message 6 only with the two combos.
			if (mode < 3)
				assertEquals(600 + 100 + 1200 + 50 * s.size(), RadioBallGame.getScore());
			else
				assertEquals(Arrays.asList(0, Arrays.asList(600, 1200)), Arrays.asList(RadioBallGame.getScore(), s));
		}
	}

	/** Power-ups fill three rounds, the third turns turbo on; turbo doubles time points and a hit ends it; lives cap at 3; spare pickups score in classic only. */
	@Test
	public void pickupsAndTurbo() throws Exception {
		for (int mode : new int[] { 0, 3 }) {
			start(mode);
			for (int n = 0; n < 4; n++)
				pickup(n, false);
			assertTrue(RadioBallGame.turboActive);
			assertEquals(3, sent(7, false).size());
			final int s = RadioBallGame.getScore();
			// 63 frames are 1008 ms; with turbo on, they add exactly 100 in classic mode and
			// nothing in mode 3.
			for (int i = 0; i < 63; i++)
				step();
			assertEquals(mode < 3 ? s + 100 : 0, RadioBallGame.getScore());
			pickup(4, true);
			hit();
			assertFalse(RadioBallGame.turboActive);
			pickup(5, true);
			assertEquals(Arrays.asList(1, 2, 3, 2), sent(5, false));
			assertEquals(Arrays.asList(2, 3), sent(4, false));
			assertTrue(sent(11, true).containsAll(Arrays.asList(c.getString(R.string.msg_full_power),
					c.getString(R.string.msg_life_up))));
			assertEquals(mode < 3, sent(15, true).containsAll(Arrays.asList("+ 100", "+ 200")));
		}
	}

	/** Actors at one depth keep their order. Zones follow 50 s of zone-free play in turn (killing, pipes, regeneration), each spawning its kind; speed-ups every 30 s outside zones. */
	@Test
	@SuppressWarnings("unchecked")
	public void zonesAndSpeedUps() throws Exception {
		start(0);
		final List<Actor> actors = (List<Actor>) field("actors");
		final List<Actor> same = new ArrayList<>(actors.subList(3, 5));
		// Giving two neighbours the same depth checks that the sorter is stable: equal depths must
		// keep their list order.
		same.get(0).depth = same.get(1).depth = -50;
		same.sort((DepthComparator) field("depthSorter"));
		assertEquals(actors.subList(3, 5), same);
		final List<String> names = Arrays.asList(c.getString(R.string.msg_killing_time),
				c.getString(R.string.msg_pipes_zone), c.getString(R.string.msg_regeneration_zone));
		final Set<Actor> live = new HashSet<>();
		final List<Integer> zones = new ArrayList<>(Arrays.asList(0));
		List<Integer> kinds = new ArrayList<>();
		int free = 0, clock = 0, ups = 0, kind = 0;
		float top = 0;
		boolean was = false, pickup = false;
		for (int t = 0; t < 300000; t += 16) {
			// Lives are topped up every frame, so losses never end the game during the 300 s run.
			Ball.livesLeft = 3;
			msgs.clear();
			step();
			final boolean in = RadioBallGame.zoneActive;
			// On entering a zone, there must have been at least 50 s without zones, the finished
			// zone's actor kinds are checked, and the newest message 14 text gives the zone number
			// 1 to 3.
			if (in && !was) {
				assertTrue(free >= 50000);
				assertZone(zones.get(zones.size() - 1), kinds);
				final List<Object> z = sent(14, true);
				zones.add(names.indexOf(z.get(z.size() - 1)) + 1);
				kinds = new ArrayList<>();
			}
			final int zone = zones.get(zones.size() - 1);
			for (Actor a : actors)
				if (!a.active)
					live.remove(a);
				else if (live.add(a) && in && was && a.type != 9)
					kinds.add(a.type);
			// A pickup that appears or changes kind inside a zone is allowed only in zone 3 and
			// only with an even kind.
			if (in && was && Pickup.active && (!pickup || Pickup.kind != kind))
				assertTrue(zone == 3 && Pickup.kind % 2 == 0);
			pickup = Pickup.active;
			kind = Pickup.kind;
			// clock counts frames whose previous frame was outside zones, leaving out the frame
			// that enters zone 2.
			if (!was && !(in && zone == 2))
				clock += 16;
			if (sent(11, true).contains(c.getString(R.string.msg_speedup))) {
				// The clock is incremented before this check, so it reads 30016 on the first frame
				// past 30 s, which is 1876 frames of 16 ms.
				assertEquals(30016, clock);
				clock = 0;
				ups++;
			}
			top = Math.max(top, -Ball.velocityZ);
			// Each speed-up may raise the top speed by at most 0.00375 above 0.06; the final check
			// wants the last step reached.
			assertTrue(top <= 0.06f + 0.00375f * ups + 1e-5f);
			free = in ? 0 : free + 16;
			was = in;
		}
		assertZone(zones.get(zones.size() - 1), kinds);
		assertTrue(zones.size() > 2 && ups > 2 && top > 0.06f + 0.00375f * (ups - 1) - 1e-5f);
		for (int i = 2; i < zones.size(); i++)
			assertEquals(zones.get(i - 1) % 3 + 1, (int) zones.get(i));
	}

	static void assertZone(int zone, List<Integer> kinds) {
		// Zone 0 checks nothing; in zones 1 and 2 every recorded kind but the last must be 8 or 6,
		// and zone 3 may record at most one actor.
		for (int i = 0; zone > 0 && i < kinds.size() - 1; i++)
			assertEquals(zone == 1 ? 8 : 6, (int) kinds.get(i));
		assertTrue(zone != 3 || kinds.size() < 2);
	}
}
