/*
 * Runs one session of a 3D ball-riding game as static state: start builds the track, actors,
 * sounds and texts, update advances one frame, and draw renders the track, pickup, actors and ball
 * with OpenGL ES. configure, or setMode and setLevel, must run before start, since start reads the
 * sound flags, the level and the speed multiplier. release must run under those same flags. update
 * keeps track rings generated ahead of the ball through advancePath, spawns actors by ring count,
 * and turns collisions into lives, combos and score. It also runs the zone and speed-up timers.
 * Every visible text or counter reaches the screen only as a Message sent to the Handler given to
 * start.
 */
package com.evvitix.radioball;

import android.content.Context;
import android.media.MediaPlayer;
import android.opengl.GLU;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import unnamed.CylinderMesh;
import unnamed.Emblem;
import unnamed.Mesh;
import unnamed.SphereMesh;

public final class RadioBallGame {
	/**
	 * The what codes of messages sent to uiHandler. Counters go through sendUi with the value in
	 * arg1; notice codes carry a String as obj.
	 */
	private final static int MSG_GAME_END = 2;
	private final static int MSG_LIVES = 4;
	private final static int MSG_TURBO = 5;
	private final static int MSG_INCREASE_SCORE = 6;
	private final static int MSG_FIRE_ON = 7;
	private final static int MSG_FIRE_OFF = 8;
	private final static int MSG_JUMP_ON = 9;
	private final static int MSG_JUMP_OFF = 10;

	private final static int MSG_NOTICE = 11;
	private final static int MSG_ZONE_NOTICE = 14;
	private final static int MSG_COMBO_NOTICE = 15;

	/**
	 * Sizes of sfxPlayers and voicePlayers; release loops over exactly these counts.
	 */
	private final static int SFX_COUNT = 11;
	private final static int VOICE_COUNT = 9;

	/**
	 * Zone types, also the values of zoneType, where 0 means ordinary spawns. Each new zone is
	 * picked as zoneCounter % 3 + 1, so the types cycle from a random first one.
	 */
	private final static int ZONE_KILLING = 1;
	private final static int ZONE_PIPES = 2;
	private final static int ZONE_REGEN = 3;

	/**
	 * Indices into noticeTexts. The two-argument showNotice treats indices below 9 as combo
	 * notices and the rest as direct classic-mode score.
	 */
	private final static int MSG_CARGO_PLANT = 0;
	private final static int MSG_THRU_CARGO = 1;
	private final static int MSG_THRU_FAN = 2;
	private final static int MSG_PIPE_PLANT = 3;
	private final static int MSG_THRU_PIPE = 4;
	private final static int MSG_DEATH_FROM_ABOVE = 5;
	private final static int MSG_JUMP = 6;
	private final static int MSG_BRUTALITY = 7;
	private final static int MSG_DESTRUCTION = 8;
	private final static int MSG_FULL_POWER = 9;
	private final static int MSG_POWER_UP = 10;
	private final static int MSG_GAME_OVER = 11;
	private final static int MSG_EMPTY = 12;
	private final static int MSG_WARNING = 13;
	private final static int MSG_SPEEDUP = 14;
	private final static int MSG_LIFE_UP = 15;
	final static int MSG_COMBO_HINT = 16;
	private final static int MSG_COMBO = 17;
	private final static int MSG_HIGHEST_COMBO = 18;
	private final static int MSG_LOOP = 19;

	/**
	 * Indices into zoneTexts, which has six slots.
	 */
	final static int ZONE_TEXT_GO = 0;
	private final static int ZONE_TEXT_KILLING = 1;
	private final static int ZONE_TEXT_PIPES = 2;
	private final static int ZONE_TEXT_REGEN = 3;
	private final static int ZONE_TEXT_EXCELLENT = 4;

	/**
	 * Indices into voicePlayers; only VOICE_START and VOICE_GAME_END get completion listeners in
	 * start.
	 */
	private final static int VOICE_START = 0;
	private final static int VOICE_FULL_POWER = 1;
	private final static int VOICE_GAME_END = 2;
	private final static int VOICE_SPEEDUP = 3;
	private final static int VOICE_WARNING = 4;
	private final static int VOICE_KILLING_ZONE = 5;
	private final static int VOICE_PIPES_ZONE = 6;
	private final static int VOICE_REGEN_ZONE = 7;
	private final static int VOICE_EXCELLENT = 8;

	/**
	 * Vertices per track ring: 19 distinct points around the path centre plus a last one that
	 * repeats the first.
	 */
	private final static int SEGMENT_LENGTH = 20;
	/**
	 * Serves both as the far clipping plane in draw and as the distance ahead of the ball that
	 * update keeps generated.
	 */
	private final static int TRACK_START = 264;

	/**
	 * Timer lengths in milliseconds, compared against the sums of timeElapsed passed to update.
	 */
	private final static int NOTICE_DURATION = 3000;
	private final static int ZONE_NOTICE_DURATION = 1900;
	private final static int SPAWN_PAUSE_DURATION = 2500;
	private final static int JUMP_COOLDOWN_DURATION = 2500;
	/**
	 * After each fan attempt spawnTimer restarts at 5000 to 14999, so with the 38000 threshold the
	 * next attempt comes 23001 to 33000 ms later.
	 */
	private final static int SPAWN_DELAY_BASE = 5000;
	private final static int SPAWN_DELAY_VARIANCE = 10000;
	private final static int INTER_BLOCK_DELAY = 3000;

	private static Random rnd;
	/**
	 * Milliseconds gathered since the last one-degree field-of-view step.
	 */
	private static int frameAccumulator;

	/**
	 * Set only by configure; multiplies the frame scale handed to Ball.update, and stays 0 if
	 * configure never ran.
	 */
	private static float speedMultiplier;
	/**
	 * Centre of the track path at the vertex advancePath last built, not the ball's position.
	 * previousBallY holds the value from the call before, and their difference tells whether the
	 * path is rising.
	 */
	private static float ballX;
	private static float ballY;
	private static float previousBallY;

	/**
	 * Count of completed rings; laneIndex is the vertex inside the ring being built, 0 to 19.
	 */
	private static int gridIndex;
	/**
	 * z of the ring being built. It drops by 6 per ring, so the track runs toward negative z, the
	 * direction the ball moves forward.
	 */
	private static float trackRecede;
	/**
	 * Sine amplitudes of the path centre in x and y, chosen at each pattern change in advancePath.
	 */
	private static float velocityX;
	private static float velocityY;
	/**
	 * 0 is a straight run; 1 and 2 are curve patterns with smaller and larger amplitude ranges.
	 */
	private static int patternIndex;

	/**
	 * Scratch arrays reused by every advancePath call. pathCache holds x, y, z for each of the 20
	 * lanes of the latest ring.
	 */
	private static float[] previousPoint;
	private static float[] currentPoint;
	private static float[] pathCache;

	static boolean turboActive;
	/**
	 * bonusTimerY is the ball's z when it hit a jump pad; awardHeight turns the distance covered
	 * since then into heightBonus points.
	 */
	private static int heightBonus;
	private static float bonusTimerY;
	static boolean jumpActive;

	/**
	 * Camera eye and look-at point, rewritten each frame by update and read by draw.
	 */
	private static float eyeX, eyeY, eyeZ, lookX, lookY, lookZ;
	/**
	 * Degrees; it stays between 75 and 95 while the game runs.
	 */
	private static float fieldOfView;
	private static float screenAspect;

	static boolean paused;
	/**
	 * Values taken from the first ring after start. laneDirection is added to ballY in every actor
	 * and pickup spawn height.
	 */
	static float anchorX;
	static float waypointX;
	static float laneDirection;
	/**
	 * Make sure the first-ring captures happen only once per start.
	 */
	private static boolean laneLocked;
	private static boolean directionLocked;
	private static int laneIndex;

	private static int level;
	private static int mode;

	private static boolean sfxEnabled;
	private static boolean vibrationEnabled;
	private static boolean voiceEnabled = true;

	private static Vibrator vibratorService;
	private static MediaPlayer[] sfxPlayers;
	private static MediaPlayer[] voicePlayers;

	/**
	 * Jump button cooldown. When the timer runs out, update sends MSG_JUMP_ON.
	 */
	static int jumpCooldownTimer;
	static boolean jumpCooldownActive;

	/**
	 * Milliseconds between speed-ups, chosen by level in start. healthTimer counts toward it only
	 * while no zone is active.
	 */
	private static int healthNoticeLevel;
	private static int healthTimer;

	/**
	 * messageTimer counts how long the main notice has been up, so update can clear it.
	 */
	private static boolean messageVisible;
	private static int messageTimer;
	private static String[] noticeTexts;

	private static boolean zoneNoticeVisible;
	private static int zoneNoticeTimer;
	private static String[] zoneTexts;

	/**
	 * comboScore sums the points of combo notices and comboMult counts them. endCombo pays out
	 * comboScore × comboMult. comboReady allows one flushCombo per new notice.
	 */
	private static int comboScore;
	private static int comboMult;
	private static int comboTimer;
	private static boolean comboVisible;
	private static boolean comboReady;

	/**
	 * Milliseconds toward the next fan spawn attempt.
	 */
	private static int spawnTimer;

	/**
	 * While true, no obstacles spawn; update clears it after 2500 ms.
	 */
	static boolean spawnPaused;
	static int spawnPauseTimer;

	/**
	 * zonePhase counts ms outside zones up to zoneDuration. zoneSpawns counts zone spawns, and
	 * zoneScore counts qualifying hits. zonePending marks a pipes zone waiting for the next
	 * pattern change, and zoneLocked stops spawning after the last zone spawn.
	 */
	private static int zoneType;
	private static int zonePhase;
	private static int zoneSpawns;
	private static float zoneTriggerY;
	private static int zoneDuration;
	private static int zoneScore;
	private static int zoneCounter;
	static boolean zoneActive;
	private static boolean zonePending;
	private static boolean zoneLocked;

	/**
	 * densityLevel is the number of obstacle spawns per 44 rings outside zones. It sweeps between
	 * densityMin and densityMax, and reaching either end moves the range upward.
	 */
	private static int densityLevel;
	private static int densityMin;
	private static int densityMax;
	private static boolean densityRising;

	/**
	 * Fixed set built in start and reused by toggling active. It is re-sorted with depthSorter
	 * after each spawn, and draw renders it in that order.
	 */
	private static List<Actor> actors;
	private static Fan fan;
	private static DepthComparator depthSorter;

	/**
	 * True for modes 0 to 2. In classic mode points go into score; otherwise the best combo is
	 * reported through MSG_INCREASE_SCORE.
	 */
	static boolean classicMode;
	private static int score;
	private static int highCombo;
	private static int scoreTimer;

	static boolean started;

	private static Handler uiHandler;

	/**
	 * Resets every game field, pre-builds the track, creates the twelve actors, loads sounds and
	 * texts, then hands off to the start voice's completion listener or to DelayedStartTask.
	 * paused is left true here.
	 */
	static void start(Context ctx, Handler handler, Vibrator vibe) {
		started = false;
		uiHandler = handler;
		vibratorService = vibe;
		rnd = new Random();
		patternIndex = 0;
		paused = true;
		turboActive = false;
		frameAccumulator = 0;

		spawnPaused = false;
		spawnPauseTimer = 0;

		zoneSpawns = 0;
		zoneScore = 0;
		zoneType = 0;
		zonePhase = 0;
		zoneActive = false;
		zonePending = false;
		// The first zone begins after 50000 to 69999 ms outside zones; the random zoneCounter
		// picks which type comes first.
		zoneDuration = rnd.nextInt(20000) + 50000;
		zoneTriggerY = 0;
		zoneCounter = rnd.nextInt(3);

		comboReady = false;
		zoneLocked = false;

		densityRising = true;
		densityMin = 2;
		densityMax = 5;
		densityLevel = 2;

		ballY = 0;
		ballX = 0;

		gridIndex = 0;
		laneIndex = 0;
		trackRecede = 0;

		velocityY = 0;
		velocityX = 1;

		// The scratch buffers must exist before warmUp calls advancePath.
		pathCache = new float[60];
		currentPoint = new float[3];
		previousPoint = new float[3];

		// Clear the ribbon and wave history so the warm-up rings start fresh.
		TrackRibbon.reset();
		WaveHistory.clear();
		directionLocked = false;
		laneLocked = false;
		laneDirection = 0;
		waypointX = 0;
		anchorX = 0;
		// Builds rings until gridIndex passes 44, so 45 rings in all, each 6 units further along.
		// The track therefore reaches 270 units before the first frame.
		while (gridIndex <= 44) {
			warmUp();
			trackRecede -= 6;
		}

		// Meshes shared by the pickup, obstacles and ball.
		Mesh box = new Mesh();
		CylinderMesh cylinder = new CylinderMesh(8, 2);
		SphereMesh sphere = new SphereMesh();
		Emblem quad = new Emblem();
		Pickup.initialize(cylinder, sphere, rnd);
		Explosion.setRandom(rnd);
		Ball.initialize(level, quad);

		// Same camera offsets that update applies each frame, so the first drawn frame matches.
		eyeX = Ball.posX;
		eyeY = Ball.posY + 4;
		eyeZ = Ball.posZ + 6.5F;
		lookX = eyeX;
		lookY = Ball.posY + 3;
		lookZ = Ball.posZ - 130;
		fieldOfView = 75;

		Actor.setRandom(rnd);

		// One container, one pedestrian, one fan and nine obstacles. Spawning reuses these
		// instances and never creates new ones.
		actors = new ArrayList<>();
		{
			CargoContainer container = new CargoContainer();
			actors.add(container);
			Pedestrian pedestrian = new Pedestrian();
			actors.add(pedestrian);
			fan = new Fan(quad);
			// The fan is placed on the track at once, at the current path centre plus
			// laneDirection.
			fan.trySpawn(ballX, ballY + laneDirection, trackRecede, 0);
			actors.add(fan);
			spawnTimer = 0;
			Obstacle.init(box, cylinder, container, pedestrian);
			for (int i = 0; i < 9; i++) {
				actors.add(new Obstacle());
			}
		}

		depthSorter = new DepthComparator();
		scoreTimer = 0;
		score = 0;
		highCombo = 0;
		healthTimer = 0;
		jumpCooldownTimer = 0;
		jumpCooldownActive = false;
		jumpActive = false;
		heightBonus = 0;
		bonusTimerY = 0;
		// The slot numbers here are what playSfx callers pass; for example, 3 is the explosion
		// used for turbo hits.
		if (sfxEnabled) {
			sfxPlayers = new MediaPlayer[SFX_COUNT];
			sfxPlayers[0] = MediaPlayer.create(ctx, R.raw.collect);
			sfxPlayers[1] = MediaPlayer.create(ctx, R.raw.obstacle);
			sfxPlayers[2] = MediaPlayer.create(ctx, R.raw.sign);
			sfxPlayers[3] = MediaPlayer.create(ctx, R.raw.explode);
			sfxPlayers[4] = MediaPlayer.create(ctx, R.raw.scream);
			sfxPlayers[5] = MediaPlayer.create(ctx, R.raw.splat);
			sfxPlayers[6] = MediaPlayer.create(ctx, R.raw.crash);
			sfxPlayers[7] = MediaPlayer.create(ctx, R.raw.crash2);
			sfxPlayers[8] = MediaPlayer.create(ctx, R.raw.poing);
			sfxPlayers[9] = MediaPlayer.create(ctx, R.raw.buzz);
			sfxPlayers[10] = MediaPlayer.create(ctx, R.raw.radio);
		}

		// Voice players are created only under voiceEnabled; playVoice and release check the same
		// flag.
		if (voiceEnabled) {
			MusicEndListener l = new MusicEndListener();
			SoundEndListener sl = new SoundEndListener();
			voicePlayers = new MediaPlayer[VOICE_COUNT];
			voicePlayers[VOICE_START] = MediaPlayer.create(ctx, R.raw.go);
			voicePlayers[VOICE_START].setOnCompletionListener(l);
			voicePlayers[VOICE_FULL_POWER] = MediaPlayer.create(ctx, R.raw.fullpower);
			voicePlayers[VOICE_GAME_END] = MediaPlayer.create(ctx, R.raw.sf);
			voicePlayers[VOICE_GAME_END].setOnCompletionListener(sl);
			voicePlayers[VOICE_SPEEDUP] = MediaPlayer.create(ctx, R.raw.speedup);
			voicePlayers[VOICE_WARNING] = MediaPlayer.create(ctx, R.raw.warning);
			voicePlayers[VOICE_KILLING_ZONE] = MediaPlayer.create(ctx, R.raw.killing_zone);
			voicePlayers[VOICE_PIPES_ZONE] = MediaPlayer.create(ctx, R.raw.pipes_zone);
			voicePlayers[VOICE_REGEN_ZONE] = MediaPlayer.create(ctx, R.raw.regeneration);
			voicePlayers[VOICE_EXCELLENT] = MediaPlayer.create(ctx, R.raw.excellent);
		}

		// Sized MSG_LOOP + 1, so every notice index fits.
		noticeTexts = new String[MSG_LOOP + 1];
		noticeTexts[MSG_CARGO_PLANT] = ctx.getString(R.string.msg_cargo_plant);
		noticeTexts[MSG_THRU_CARGO] = ctx.getString(R.string.msg_thru_cargo);
		noticeTexts[MSG_THRU_FAN] = ctx.getString(R.string.msg_thru_ventilator);
		noticeTexts[MSG_LIFE_UP] = ctx.getString(R.string.msg_life_up);
		noticeTexts[MSG_POWER_UP] = ctx.getString(R.string.msg_power_up);
		noticeTexts[MSG_FULL_POWER] = ctx.getString(R.string.msg_full_power);
		noticeTexts[MSG_GAME_OVER] = ctx.getString(R.string.msg_game_over);
		noticeTexts[MSG_DESTRUCTION] = ctx.getString(R.string.msg_destruction);
		noticeTexts[MSG_BRUTALITY] = ctx.getString(R.string.msg_brutality);
		noticeTexts[MSG_EMPTY] = "";
		noticeTexts[MSG_WARNING] = ctx.getString(R.string.msg_warning);
		noticeTexts[MSG_SPEEDUP] = ctx.getString(R.string.msg_speedup);
		noticeTexts[MSG_JUMP] = ctx.getString(R.string.msg_jump);
		noticeTexts[MSG_PIPE_PLANT] = ctx.getString(R.string.msg_pipe_plant);
		noticeTexts[MSG_THRU_PIPE] = ctx.getString(R.string.msg_thru_pipe);
		noticeTexts[MSG_DEATH_FROM_ABOVE] = ctx.getString(R.string.msg_death_from_above);
		noticeTexts[MSG_COMBO_HINT] = ctx.getString(R.string.msg_combo_hint);
		noticeTexts[MSG_COMBO] = ctx.getString(R.string.msg_combo);
		noticeTexts[MSG_HIGHEST_COMBO] = ctx.getString(R.string.msg_highest_combo);
		noticeTexts[MSG_LOOP] = ctx.getString(R.string.msg_loop);
		messageTimer = 0;
		messageVisible = false;
		// Sends the empty text so no notice from an earlier game stays on screen.
		hideNotice();

		zoneTexts = new String[6];
		zoneTexts[ZONE_TEXT_GO] = ctx.getString(R.string.msg_go);
		zoneTexts[ZONE_TEXT_KILLING] = ctx.getString(R.string.msg_killing_time);
		zoneTexts[ZONE_TEXT_PIPES] = ctx.getString(R.string.msg_pipes_zone);
		zoneTexts[ZONE_TEXT_REGEN] = ctx.getString(R.string.msg_regeneration_zone);
		zoneTexts[ZONE_TEXT_EXCELLENT] = ctx.getString(R.string.msg_excellent);

		zoneNoticeTimer = 0;
		zoneNoticeVisible = false;
		hideZoneNotice();

		comboVisible = false;
		comboScore = 0;
		comboTimer = 0;
		comboMult = 0;
		// Clears the combo slot on screen.
		Message msg = uiHandler.obtainMessage(MSG_COMBO_NOTICE, noticeTexts[MSG_EMPTY]);
		uiHandler.sendMessage(msg);

		// interval between speed-ups depends on the level
		if (level == 0)
			healthNoticeLevel = 30000;
		else if (level == 2)
			healthNoticeLevel = 24000;
		else
			healthNoticeLevel = 28000;

		// With speech on, the start voice plays first; without it, a separate thread carries on
		// the start.
		if (voiceEnabled)
			playVoice(VOICE_START);
		else
			new Thread(new DelayedStartTask()).start();
	}

	/**
	 * One simulation frame of timeElapsed milliseconds; it does nothing while paused. The order
	 * matters: ball and camera move first, then actor hits use the new ball position, then track
	 * is generated ahead, then timers and zones advance.
	 */
	static void update(long timeElapsed, float scale) {
		if (!paused) {
			// Each time more than 89 ms have gathered, the field of view moves one degree: toward
			// 95 in turbo, back to 75 otherwise. From 75, turbo reaches 95 after 20 steps, about
			// 1.8 s.
			frameAccumulator += timeElapsed;

			if (turboActive) {
				if (frameAccumulator > 89) {
					fieldOfView += 1;
					if (fieldOfView > 20 + 75)
						fieldOfView = 20 + 75;
					frameAccumulator = 0;
				}
			} else {
				if (frameAccumulator > 89) {
					fieldOfView -= 1;
					if (fieldOfView < 75)
						fieldOfView = 75;
					frameAccumulator = 0;
				}
			}

			// The three wave-history values are sampled at the ball's z and passed to Ball.update.
			float quantizedY = WaveHistory.interpolate(Ball.posZ);
			float ceilingY = WaveHistory.interpolatePeak(Ball.posZ);
			float tunnelWidth = WaveHistory.interpolateDip(Ball.posZ);
			// speedMultiplier from configure scales the frame scale here.
			boolean collisionSfx = Ball.update(timeElapsed, scale * speedMultiplier, quantizedY, ceilingY, tunnelWidth);

			if (collisionSfx)
				vibrate();

			float x = Ball.posX;
			float y = Ball.posY;
			float z = Ball.posZ;

			// The eye sits 4 above and 6.5 behind the ball and looks at a point 130 units ahead
			// and 1 lower.
			eyeX = x;
			eyeY = y + 4;
			eyeZ = z + 6.5F;
			lookX = eyeX;
			lookY = y + 3;
			lookZ = z - 130;

			// Keeps the camera no higher than 15 above the ceiling value at the ball, and flattens
			// the look point to the same height.
			if (eyeY > ceilingY + 15) {
				eyeY = ceilingY + 15;
				lookY = ceilingY + 15;
			}

			// hitTest returns 0 for no contact and a positive code otherwise; what the code means
			// depends on actor.type. disable marks a hit that costs a life, ends the combo and
			// drops turbo.
			for (Actor actor : actors) {
				if (actor.active) {
					actor.update(timeElapsed, eyeZ);

					int collision = actor.hitTest(x, y, z);

					if (collision > 0) {

						boolean disable = false;
						switch (actor.type) {
						// Types 0 to 4 are plain obstacles. The first contact hides the actor so
						// later frames of the same contact do nothing, slows the ball and costs a
						// life. Type 0 also bounces the ball.
						case 0: {
							if (!actor.hidden) {
								disable = true;
								actor.hidden = true;
								Ball.bounceShort();
								playSfx(1);
								Ball.decelerate();
								vibrate();
							}
							break;
						}
						case 1: {
							if (!actor.hidden) {
								disable = true;
								actor.hidden = true;
								playSfx(1);
								Ball.decelerate();
								vibrate();
							}
							break;
						}
						case 2: {
							if (!actor.hidden) {
								disable = true;
								actor.hidden = true;
								playSfx(2);
								Ball.decelerate();
								vibrate();
							}
							break;
						}
						case 3: {
							if (!actor.hidden) {
								disable = true;
								actor.hidden = true;
								playSfx(1);
								Ball.decelerate();
								vibrate();
							}
							break;
						}
						case 4: {
							if (!actor.hidden) {
								disable = true;
								actor.hidden = true;
								playSfx(2);
								Ball.decelerate();
								vibrate();
							}
							break;
						}
						// Jump pad: no life is lost. It records z so awardHeight can later score
						// the distance flown, and sets jumpActive.
						case 5: {
							if (!actor.hidden) {
								actor.hidden = true;
								vibrate();
								Ball.bounceLong();
								bonusTimerY = z;
								jumpActive = true;
								playSfx(1);
							}
							break;
						}
						// The collision code says how the actor was met: 1 passes through, 2 and 4
						// glance off, and 3 and 5 crash and cost a life. Ball.bounceOff runs on
						// every frame of contact, even after the actor is hidden.
						case 6: {
							switch (collision) {
							// A pass-through counts for the zone score unless the zone is the
							// killing or regeneration one.
							case 1: {
								if (!actor.hidden) {
									actor.hidden = true;
									playSfx(0);
									showNotice(MSG_THRU_PIPE, 100);
									if (zoneActive && zoneType != ZONE_KILLING && zoneType != ZONE_REGEN) {
										zoneScore++;
									}
								}
								break;
							}
							// Code 4 with the ball above the actor's y counts as landing on it and
							// is worth 500. Code 2, or code 4 from below, only vibrates.
							case 2:
							case 4: {
								float r = actor.y;
								if (!actor.hidden) {
									actor.hidden = true;
									if (collision != 2 && y > r) {
										playSfx(0);
										showNotice(MSG_PIPE_PLANT, 500);
										if (zoneActive && zoneType != ZONE_KILLING && zoneType != ZONE_REGEN) {
											zoneScore++;
										}
									} else
										vibrate();
								}
								Ball.bounceOff(actor.x, r, collision);
								break;
							}
							// In turbo the actor is activated with the explosion sound instead of
							// the plain crash sound; the life is still lost below.
							case 3:
							case 5:
								if (!actor.hidden) {
									disable = true;
									actor.hidden = true;
									if (turboActive) {
										playSfx(3);
										actor.activate();
									} else
										playSfx(1);
									Ball.decelerate();
									vibrate();
								}
								Ball.bounceOff(actor.x, actor.y, collision);
								break;
							default:
								break;
							}
							if (disable) {
								endCombo();
								if (turboActive) {
									turboActive = false;
									Ball.roundCount--;
									sendUi(MSG_TURBO, Ball.roundCount);
								}
								if (Ball.livesLeft > 0) {
									Ball.livesLeft--;
									sendUi(MSG_LIVES, Ball.livesLeft);
								}
								// Out of lives: Ball.forward is cleared, which lets update end the
								// game once the ball's z velocity turns positive. Power rounds are
								// zeroed and the jump and fire controls are switched off.
								if (Ball.livesLeft <= 0) {
									if (Ball.forward) {
										playVoice(VOICE_WARNING);
										showNotice(MSG_WARNING);
									}
									Ball.forward = false;
									Ball.roundCount = 0;
									sendUi(MSG_TURBO, 0);
									sendUi(MSG_JUMP_OFF, 0);
									sendUi(MSG_FIRE_OFF, 0);

									jumpCooldownActive = false;
								}
							}
							// Pipe and container hits handle life loss themselves and skip the
							// shared block below. In turbo they call activate() only in their own
							// cases, never a second time.
							continue;
						}
						// Code 1 is a crash costing a life. Code 2 scores once per setting of the
						// static CargoContainer.locked flag, and code 8 scores once per setting of
						// armed. Other codes hide the container and push the ball off. Only the
						// crash passes true to correctHit.
						case 7: { // CargoContainer
							switch (collision) {
							case 1:
								if (!actor.hidden) {
									// One of the two crash sounds is chosen at random.
									playSfx(rnd.nextBoolean() ? 6 : 7);
									Ball.decelerate();
									vibrate();

									if (turboActive) {
										playSfx(3);
										actor.activate();
										disable = true;
									} else {
										disable = true;
										CargoContainer.randomizeSpin();
									}
								}
								Ball.correctHit(CargoContainer.centerX, CargoContainer.centerY, collision, true);
								break;
							case 2:
								if (!CargoContainer.locked) {
									CargoContainer.locked = true;
									playSfx(0);
									playSfx(2);
									actor.hidden = true;
									showNotice(MSG_CARGO_PLANT, 500);
								}
								Ball.correctHit(CargoContainer.centerX, CargoContainer.centerY, collision, false);
								break;
							case 8:
								if (!CargoContainer.armed && !CargoContainer.locked) {
									CargoContainer.armed = true;
									playSfx(0);
									showNotice(MSG_THRU_CARGO, 200);
								}
								break;
							default:
								if (!actor.hidden) {
									playSfx(2);
									vibrate();
								}
								actor.hidden = true;
								Ball.correctHit(CargoContainer.centerX, CargoContainer.centerY, collision, false);
								break;
							}
							if (disable) {
								endCombo();
								if (turboActive) {
									turboActive = false;
									Ball.roundCount--;
									sendUi(MSG_TURBO, Ball.roundCount);
								}
								if (Ball.livesLeft > 0) {
									Ball.livesLeft--;
									sendUi(MSG_LIVES, Ball.livesLeft);
								}
								if (Ball.livesLeft <= 0) {
									if (Ball.forward) {
										playVoice(VOICE_WARNING);
										showNotice(MSG_WARNING);
									}
									Ball.forward = false;
									Ball.roundCount = 0;
									sendUi(MSG_TURBO, 0);
									sendUi(MSG_JUMP_OFF, 0);
									sendUi(MSG_FIRE_OFF, 0);

									jumpCooldownActive = false;
								}
							}
							continue;
						}
						// Code 1 catches the pedestrian. With Ball.settled true it shows the
						// death-from-above notice worth 500; otherwise it shows the brutality
						// notice worth 200 with a vibration. A catch counts for the zone score
						// outside the pipes and regeneration zones.
						case 8: { // Pedestrian
							if (!actor.hidden) {
								actor.hidden = true;
								if (collision == 1) {
									playSfx(5);
									((Pedestrian) actor).onCaught();
									if (Ball.settled) {
										showNotice(MSG_DEATH_FROM_ABOVE, 500);
									} else {
										vibrate();
										showNotice(MSG_BRUTALITY, 200);
									}
									if (zoneActive && zoneType != ZONE_PIPES && zoneType != ZONE_REGEN) {
										zoneScore++;
									}
								} else {
									// A side hit un-hides the pedestrian again, so sound 4 replays on
									// every frame the contact lasts, and the pedestrian can still be
									// caught later.
									playSfx(4);
									actor.hidden = false;
								}
							}
							break;
						}
						// Codes 1 and 4 are crashes costing a life. Code 2 plays destruction
						// sounds for 100, and code 3 is a pass-through for 100.
						case 9: {
							switch (collision) {
							case 1:
								disable = true;
								playSfx(2);
								Ball.decelerate();
								vibrate();
								break;
							case 2:
								playSfx(rnd.nextBoolean() ? 3 : 7);
								playSfx(9);
								showNotice(MSG_DESTRUCTION, 100);
								break;
							case 3:
								playSfx(0);
								showNotice(MSG_THRU_FAN, 100);
								break;
							case 4:
								disable = true;
								playSfx(2);
								Ball.decelerate();
								vibrate();
								break;
							default:
								break;
							}
							break;
						}
						default:
							break;
						}
						// Life loss shared by types 0 to 4 and the fan. In turbo the hit actor is
						// activated with an explosion sound, and one power round is spent.
						if (disable) {
							endCombo();
							if (turboActive) {
								playSfx(3);
								actor.activate();
								turboActive = false;
								Ball.roundCount--;
								sendUi(MSG_TURBO, Ball.roundCount);
							}
							// Lives never go below zero.
							if (Ball.livesLeft > 0) {
								Ball.livesLeft--;
								sendUi(MSG_LIVES, Ball.livesLeft);
							}
							if (Ball.livesLeft <= 0) {
								if (Ball.forward) {
									playVoice(VOICE_WARNING);
									showNotice(MSG_WARNING);
								}

								Ball.forward = false;
								Ball.roundCount = 0;
								sendUi(MSG_TURBO, 0);
								sendUi(MSG_JUMP_OFF, 0);
								sendUi(MSG_FIRE_OFF, 0);

								jumpCooldownActive = false;
							}
						}
					}
				}
			}

			// check collision with the pickup
			if (Pickup.active) {

				// Pickup.kind selects the effect, and the pickup is deactivated after any contact,
				// whatever its kind.
				Pickup.spin(timeElapsed);

				if (Pickup.collides(x, y, z)) {
					switch (Pickup.kind) {
					case 0: // power up
						// roundCount counts power-ups up to 3, and the third turns turbo on. For
						// example, going from 2 to 3 plays sound 10 and the full-power voice.
						// Already at 3, the pickup is worth only 100, and only in classic mode.
						if (Ball.roundCount < 3) {
							++Ball.roundCount;
							if (Ball.roundCount > 2) {
								playSfx(10);
								turboActive = true;
								playVoice(VOICE_FULL_POWER);
								showNotice(MSG_FULL_POWER);
							} else {
								playSfx(8);
								showNotice(MSG_POWER_UP, 100);
							}
							sendUi(MSG_FIRE_ON, 0);
							sendUi(MSG_TURBO, Ball.roundCount);
						} else {
							playSfx(8);
							if (classicMode)
								addScore(100);
						}
						// Power-ups and lives count for the zone score except in the killing and
						// pipes zones.
						if (zoneActive && zoneType != ZONE_KILLING && zoneType != ZONE_PIPES)
							zoneScore++;
						break;
					case 1: // destroys every active actor
						killActors();
						playSfx(3);
						break;
					case 2: // extra life
						playSfx(8);
						// Lives are capped at 3. Getting a life back from zero also sends
						// MSG_JUMP_ON.
						if (Ball.livesLeft < 3) {
							if (Ball.livesLeft <= 0) {
								sendUi(MSG_JUMP_ON, 0);
							}
							showNotice(MSG_LIFE_UP, 200);
							Ball.livesLeft++;
							sendUi(MSG_LIVES, Ball.livesLeft);
						} else {
							if (classicMode)
								addScore(200);
						}
						if (zoneActive && zoneType != ZONE_KILLING && zoneType != ZONE_PIPES)
							zoneScore++;
						break;
					// The points pickup is worth 500 in classic mode and nothing otherwise.
					case 3: // points
						playSfx(8);
						if (classicMode)
							addScore(500);
						break;
					default:
						break;
					}
					Pickup.active = false;
				}
			}

			// line up the geometry for the next segment
			int obstacleFrequency;
			// Obstacle spawns per 44 rings: 22 in a killing zone, 3 in other zones, densityLevel
			// otherwise. The divisor below is integer, so 22 gives every second ring, 3 gives
			// every 14th and 5 every 8th.
			if (zoneActive)
				if (zoneType == ZONE_KILLING)
					obstacleFrequency = 22;
				else
					obstacleFrequency = 3;
			else
				obstacleFrequency = densityLevel;
			// Builds vertices until z - trackRecede reaches 252, TRACK_START minus 12. trackRecede
			// moves only when a ring closes, so whole rings are added.
			while (12.0F + z - trackRecede < TRACK_START) {
				advancePath();
				// laneIndex is 0 right after advancePath closes a ring, so spawning is checked
				// once per ring.
				if (laneIndex <= 0) {
					// Every 44th ring is kept for pickups; the others may spawn obstacles.
					if (gridIndex % 44 != 0) {
						if (!spawnPaused && gridIndex % (44 / obstacleFrequency) == 0) {
							// The first inactive actor of a type below 7 that accepts trySpawn is
							// used; if trySpawn refuses, the next one is tried. At most one actor
							// spawns per ring.
							for (Actor actor : actors)
								if (!actor.active && actor.type < 7) {
									if (zoneActive) {
										// After six counted zone spawns, the next spawn uses zone
										// type 0 and locks the zone, so one last ordinary spawn
										// follows. zoneTriggerY stays at the sixth spawn's ring.
										boolean lastSpawn = zoneSpawns > 5;
										if (lastSpawn)
											zoneType = 0;
										if (!zoneLocked) {
											// The spawn height adds how far the path centre moved
											// in y between the last two vertices, always as a
											// positive amount, plus laneDirection.
											float margin = ballY - previousBallY;
											if (margin < 0)
												margin = -margin;
											if (actor.trySpawn(ballX, margin + (ballY + laneDirection), trackRecede, zoneType)) {
												Collections.sort(actors,
														depthSorter);
												if (lastSpawn) {
													zoneLocked = true;
													break;
												}
												// The zone can end only once the ball is 50 units
												// past the ring of the latest counted spawn.
												zoneTriggerY = trackRecede - 50;
												zoneSpawns++;
												break;
											}
										}
									} else {
										float margin = ballY - previousBallY;
										if (margin < 0)
											margin = -margin;
										if (actor.trySpawn(ballX, margin + (ballY + laneDirection), trackRecede, 0)) {
											Collections.sort(actors, depthSorter);
											break;
										}
									}
								}
						}
					} else if (zoneActive) {
						// In a regeneration zone, pickup rings count as zone spawns. The pickup
						// goes 2 units toward positive z when the path is rising, and toward
						// negative z otherwise.
						if (zoneType == ZONE_REGEN && zoneSpawns <= 5) {
							float depth = ballY - previousBallY > 0 ? 2 : -2;
							Pickup.spawn(ballX, ballY + laneDirection,
									depth + trackRecede, true);
							zoneTriggerY = trackRecede - 50;
							zoneSpawns++;
						}
					} else {
						float depth = ballY - previousBallY > 0 ? 2 : -2;
						Pickup.spawn(ballX, ballY + laneDirection, depth + trackRecede, false);
					}
					// One ring spans 6 units of z.
					trackRecede -= 6;
				}
			}

			// check timers and achievements
			if (spawnPaused) {
				// Spawning resumes 2500 ms after spawnPaused was set.
				spawnPauseTimer += timeElapsed;
				if (spawnPauseTimer > SPAWN_PAUSE_DURATION - 1) {
					spawnPaused = false;
					spawnPauseTimer = 0;
				}
			}
			// In classic mode, each full second adds 50 points, or 100 in turbo.
			if (classicMode) {
				scoreTimer += timeElapsed;
				if (scoreTimer > 999) {
					if (turboActive)
						score += 100;
					else
						score += 50;
					sendUi(MSG_INCREASE_SCORE, score);
					scoreTimer = 0;
				}
			}
			// The jump button comes back 2500 ms after the cooldown was started.
			if (jumpCooldownActive) {
				jumpCooldownTimer += timeElapsed;
				if (jumpCooldownTimer > JUMP_COOLDOWN_DURATION - 1) {
					jumpCooldownActive = false;
					jumpCooldownTimer = 0;
					sendUi(MSG_JUMP_ON, 0);
				}
			}
			// Once the fan is inactive, an attempt comes after 38000 ms and later ones at the
			// shorter random interval. A refused trySpawn still restarts the wait.
			spawnTimer += timeElapsed;
			if (spawnTimer > 38000) {
				spawnTimer = rnd.nextInt(SPAWN_DELAY_VARIANCE) + SPAWN_DELAY_BASE;
				if (!fan.active && fan.trySpawn(ballX, ballY + laneDirection, trackRecede, 0))
					Collections.sort(actors, depthSorter);
			}
			// end the game once the ball is out of lives and stopped going forward
			if (!Ball.forward && Ball.velocityZ > 0) {
				// zoneTexts[5] is left empty
				showZoneNotice(5);
				// Without speech the game-end message is sent at once; with speech, the game-end
				// voice plays, and its player carries the SoundEndListener set in start.
				if (voiceEnabled)
					playVoice(VOICE_GAME_END);
				else
					sendUi(MSG_GAME_END, 0);
				// Pausing stops further update frames and leaves only the track in draw.
				paused = true;
			}

			// The main notice stays up 3000 ms after it was last shown; each new notice restarts
			// the count.
			if (messageVisible) {
				messageTimer += timeElapsed;

				if (messageTimer > NOTICE_DURATION - 1) {
					hideNotice();
				}
			}
			if (zoneNoticeVisible) {
				zoneNoticeTimer += timeElapsed;

				// The zone notice is cleared after 1900 ms.
				if (zoneNoticeTimer > ZONE_NOTICE_DURATION) {
					hideZoneNotice();
				}
			}
			// A combo ends if no new combo notice arrives within 3000 ms, since showNotice and
			// flushCombo reset comboTimer.
			if (comboVisible) {
				comboTimer += timeElapsed;

				if (comboTimer > INTER_BLOCK_DELAY - 1) {
					endCombo();
				}
			}

			if (zoneActive) {
				// zoneTriggerY > z means the ball, moving toward negative z, has passed the
				// trigger. More than five qualifying hits earn the excellent notice and, in
				// classic mode, 1000 points.
				if (zoneSpawns > 5 && zoneTriggerY > z) {
					// zone ended
					if (zoneScore > 5) {
						playVoice(VOICE_EXCELLENT);
						showZoneNotice(ZONE_TEXT_EXCELLENT);
						if (classicMode)
							addScore(1000);
					}
					zoneActive = false;
					zonePending = false;
					zoneLocked = false;
					zoneType = 0;
					zoneSpawns = 0;
					zoneScore = 0;
					zonePhase = 0;
					// Moving zoneCounter on makes the next zone the following type in the cycle.
					zoneCounter++;
					zoneDuration = rnd.nextInt(20000) + 50000;
				}
			} else {
				// Speed-ups happen only outside zones and only while Ball.forward is true.
				healthTimer += timeElapsed;
				if (healthTimer > healthNoticeLevel && Ball.forward) {
					playVoice(VOICE_SPEEDUP);
					if (!zoneActive) {
						// Tracing from the start values, range 2 to 5 and rising: 3, 4, 5, then
						// the next step clamps at 5, turns falling and raises the minimum to 3.
						// Then 4, 3, then it clamps at 3, raises the maximum to 6 and rises again.
						// Both bounds stop at 9.
						if (densityRising) {
							densityLevel++;
							if (densityLevel > densityMax) {
								densityLevel = densityMax;
								densityRising = false;
								densityMin++;
								if (densityMin > 9)
									densityMin = 9;
							}
						} else {
							densityLevel--;
							if (densityLevel < densityMin) {
								densityLevel = densityMin;
								densityMax++;
								if (densityMax > 9)
									densityMax = 9;
								densityRising = true;
							}
						}
					}
					// Each speed-up raises the ball's speed limit and restarts the interval.
					Ball.increaseSpeedLimit();
					healthTimer = 0;

					showNotice(MSG_SPEEDUP);
				}

				// start the next zone
				if(!zonePending)
				{
					// zonePhase counts only while no zone is active or pending, and is reset only
					// when a zone ends.
					zonePhase += timeElapsed;
					if (zonePhase > zoneDuration) {
						zoneSpawns = 0;
						zoneScore = 0;
						zoneLocked = false;
						// For example, zoneCounter 4 gives 4 % 3 + 1 = 2, the pipes zone.
						int zone = zoneCounter % 3 + 1;
						switch (zone) {
						case ZONE_KILLING: {
							playVoice(VOICE_KILLING_ZONE);
							showZoneNotice(ZONE_TEXT_KILLING);
							zoneType = zone;
							zoneActive = true;
							zonePending = false;
							break;
						}
						case ZONE_PIPES: {
							// the pipes zone starts with the next straight section
							zonePending = true;
							break;
						}
						case ZONE_REGEN: {
							playVoice(VOICE_REGEN_ZONE);
							showZoneNotice(ZONE_TEXT_REGEN);
							zoneType = zone;
							zoneActive = true;
							zonePending = false;
							break;
						}
						default:
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Builds one full ring, since laneIndex is 0 between calls; start then moves trackRecede on by
	 * 6, as update does.
	 */
	private static void warmUp() {
		for (int i = 0; i < SEGMENT_LENGTH; i++) {
			advancePath();
		}
	}

	/**
	 * Renders the frame from the camera set by the last update. Actors are drawn in list order,
	 * which update keeps sorted by depthSorter.
	 */
	static void draw(GL10 gl) {
		gl.glClear(GL10.GL_DEPTH_BUFFER_BIT | GL10.GL_COLOR_BUFFER_BIT);

		// setup projection
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// The far plane equals TRACK_START, matching how far ahead update generates track.
		GLU.gluPerspective(gl, fieldOfView, screenAspect, 1f, TRACK_START);

		// set camera
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		GLU.gluLookAt(gl, eyeX, eyeY, eyeZ, lookX, lookY, lookZ, 0f, 1f, 0f);

		// draw the track
		gl.glFrontFace(GL10.GL_CW);

		// TrackRibbon is drawn with clockwise front faces; counter-clockwise winding is restored
		// for everything drawn after it.
		TrackRibbon.draw(gl);
		gl.glFrontFace(GL10.GL_CCW);

		// While paused, only the track is drawn. That also keeps draw away from the actor list
		// that release sets to null.
		if (!paused) {
			if (Pickup.active)
				Pickup.draw(gl);

			for (Actor actor : actors) {
				if (actor.active)
					actor.draw(gl);
			}

			Ball.draw(gl);
		}
	}

	/**
	 * Unpausing after release would make update and draw read the cleared actor list, so start
	 * must run first.
	 */
	static void setPaused(boolean state) {
		paused = state;
	}

	/**
	 * Must run before start, which reads these flags to decide which players to create. speedLimit
	 * 0, 1 or anything else maps to multipliers 1.5, 2.0 or 2.5.
	 */
	static void configure(boolean SFXEnabled, boolean haptics, boolean speechEnabled, int level, int speedLimit) {
		sfxEnabled = SFXEnabled;
		vibrationEnabled = haptics;
		voiceEnabled = speechEnabled;
		RadioBallGame.level = level;
		if(speedLimit==0)
			speedMultiplier = 1.5f;
		else if(speedLimit==1)
			speedMultiplier = 2.0f;
		else
			speedMultiplier = 2.5f;
	}

	private static void playVoice(int instruction) {
		if (voiceEnabled)
			voicePlayers[instruction].start();
	}

	/**
	 * Shows a notice and credits xp. Indices below 9 with positive xp join the running combo; for
	 * example, a 100 notice then a 200 notice shows "+ 300 x 2" in classic mode. Higher indices
	 * add xp straight to score in classic mode, and add nothing otherwise.
	 */
	private static void showNotice(int instruction, int xp) {
		messageVisible = true;
		messageTimer = 0;
		// notices below index 9 add their points to the running combo
		if (instruction < 9) {
			if (xp > 0) {
				comboReady = true;
				comboVisible = true;
				comboTimer = 0;
				comboMult++;
				comboScore += xp;
				String prefix = classicMode ? "+ " : "";
				String text = comboMult > 1 ? prefix + comboScore + " x " + comboMult : prefix + comboScore;
				Message msg = uiHandler.obtainMessage(MSG_COMBO_NOTICE, text);
				uiHandler.sendMessage(msg);
			}
		} else if (classicMode) {
			addScore(xp);
		}
		Message msg = uiHandler.obtainMessage(MSG_NOTICE, noticeTexts[instruction]);
		uiHandler.sendMessage(msg);
	}

	/**
	 * i is a slot from start. A clip that is still playing is rewound and restarted rather than
	 * overlapped.
	 */
	static void playSfx(int i) {
		// sfxPlayers exists only if sfxEnabled was true when start ran. The flag must not change
		// between start and release. The same holds for voiceEnabled and voicePlayers.
		if (sfxEnabled) {
			if (sfxPlayers[i].isPlaying())
				sfxPlayers[i].seekTo(0);

			sfxPlayers[i].start();
		}
	}

	/**
	 * Sends what with msg as arg1 and 0 as arg2.
	 */
	static void sendUi(int what, int msg) {
		Message m = uiHandler.obtainMessage(what, msg, 0);
		uiHandler.sendMessage(m);
	}

	/**
	 * A 20 ms pulse, skipped when haptics are off.
	 */
	private static void vibrate() {
		if (vibrationEnabled)
			vibratorService.vibrate(20);
	}

	public static void setLevel(int id) {
		level = id;
	}

	/**
	 * Also resets the field of view to 75, dropping any turbo zoom.
	 */
	static void setAspectRatio(float a) {
		fieldOfView = 75;
		screenAspect = a;
	}

	/**
	 * Shows the text only, with no points and no combo, unlike the two-argument form.
	 */
	static void showNotice(int instruction) {
		messageVisible = true;
		messageTimer = 0;
		Message msg = uiHandler.obtainMessage(MSG_NOTICE, noticeTexts[instruction]);
		uiHandler.sendMessage(msg);
	}

	/**
	 * Clears the notice on screen by sending the empty text.
	 */
	private static void hideNotice() {
		messageVisible = false;
		Message msg = uiHandler.obtainMessage(MSG_NOTICE, noticeTexts[MSG_EMPTY]);
		uiHandler.sendMessage(msg);

	}

	static void showZoneNotice(int i) {
		zoneNoticeVisible = true;
		zoneNoticeTimer = 0;
		Message msg = uiHandler.obtainMessage(MSG_ZONE_NOTICE, zoneTexts[i]);
		uiHandler.sendMessage(msg);
	}

	/**
	 * Clears the zone notice with the same empty text that noticeTexts holds.
	 */
	private static void hideZoneNotice() {
		zoneNoticeVisible = false;
		Message msg = uiHandler.obtainMessage(MSG_ZONE_NOTICE, noticeTexts[MSG_EMPTY]);
		uiHandler.sendMessage(msg);
	}

	/**
	 * Raises the multiplier of an open combo by one and shows the loop notice; 500 x 1 becomes 500
	 * x 2. Only a combo notice with positive xp sets comboReady again, so back-to-back calls raise
	 * the multiplier once. The restarted timer keeps the combo open another 3000 ms.
	 */
	static void flushCombo() {
		if (comboVisible && comboReady && comboMult > 0) {
			playSfx(0);
			comboReady = false;
			comboTimer = 0;
			comboMult++;
			String msg = classicMode ? "+ " : "";
			if (comboMult > 1)
				msg += comboScore + " x " + comboMult;
			else
				msg += comboScore;
			Message message = uiHandler.obtainMessage(MSG_COMBO_NOTICE, msg);
			uiHandler.sendMessage(message);

			messageTimer = 0;
			messageVisible = true;
			message = uiHandler.obtainMessage(MSG_NOTICE, noticeTexts[MSG_LOOP]);
			uiHandler.sendMessage(message);
		}
	}

	/**
	 * Pays out the open combo. With more than one notice the total is comboScore × comboMult, for
	 * example 300 × 2 = 600. That total may become highCombo, and outside classic mode it is then
	 * sent as the score. A single-notice combo pays comboScore in classic mode and never counts as
	 * a high combo. Both paths clear the combo slot.
	 */
	private static void endCombo() {
		if (comboVisible) {
			comboVisible = false;
			comboReady = false;

			if (comboMult > 1) {
				int total = comboScore * comboMult;
				messageVisible = true;
				messageTimer = 0;

				// Beating an earlier best shows the highest-combo text. The very first
				// multi-notice combo shows the ordinary combo text, though it also sets highCombo.
				if (highCombo > 0 && total > highCombo) {
					highCombo = total;
					if (!classicMode)
						sendUi(MSG_INCREASE_SCORE, total);
					Message message = uiHandler.obtainMessage(MSG_NOTICE, String.format(
							noticeTexts[MSG_HIGHEST_COMBO], total));
					uiHandler.sendMessage(message);
				} else {
					if (highCombo <= 0) {
						highCombo = total;
						if (!classicMode)
							sendUi(MSG_INCREASE_SCORE, total);
					}
					Message message = uiHandler.obtainMessage(MSG_NOTICE, String.format(
							noticeTexts[MSG_COMBO], total));
					uiHandler.sendMessage(message);
				}
				if (classicMode)
					score += total;
				comboScore = comboMult = 0;
				Message msg = uiHandler.obtainMessage(MSG_COMBO_NOTICE, noticeTexts[MSG_EMPTY]);
				uiHandler.sendMessage(msg);

			} else {
				if (classicMode)
					score += comboScore;
				comboScore = comboMult = 0;
				Message msg = uiHandler.obtainMessage(MSG_COMBO_NOTICE, noticeTexts[MSG_EMPTY]);
				uiHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Adds v to score and, when no combo is running, shows "+ v" in the combo slot. comboVisible
	 * lets update clear that slot through endCombo after 3000 ms; endCombo then adds the zero
	 * comboScore.
	 */
	private static void addScore(int v) {
		score += v;
		if (comboMult <= 0) {
			comboVisible = true;
			comboTimer = 0;
			Message msg = uiHandler.obtainMessage(MSG_COMBO_NOTICE, "+ " + v);
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Builds one vertex of the track. The path centre follows a sine in x and y whose amplitudes
	 * are chosen anew every 200 rings, and each ring is 19 points around that centre plus a
	 * closing copy. The call also passes the previous ring's matching vertex to TrackRibbon. At
	 * lane 0 it records the centre in WaveHistory, which update samples at the ball's z.
	 */
	public static void advancePath() {
		// Pattern changes happen at the start of every 200th ring. The sine argument there is k ×
		// 4000 × 0.0007853982, about k × 3.1416, where the sine is near zero, so a new amplitude
		// does not make the path jump.
		if (laneIndex == 0 && gridIndex % 200.0F == 0) {
			switch (patternIndex) {
			case 0: {
				// Straight run: both amplitudes are 0, and one of the two curve patterns comes
				// next.
				CargoContainer.ready = true;
				velocityX = velocityY = 0;
				if (zonePending) {
					playVoice(VOICE_PIPES_ZONE);
					showZoneNotice(ZONE_TEXT_PIPES);
					zoneActive = true;
					zonePending = false;
					zoneType = ZONE_PIPES;
				}
				// pick one of the two curve patterns at random
				patternIndex = rnd.nextBoolean() ? 1 : 2;
				break;
			}
			// Large curves, up to 250 in x and 100 in y after dividing by 200. A target past 23000
			// or 11000 in size makes the next pattern 0 or 1 at random; otherwise pattern 2
			// repeats.
			case 2: {
				int xTarget, yTarget;
				// A pending pipes zone starts here with gentle amplitudes, at most 25 in x and 5
				// in y.
				if (zonePending) {
					playVoice(VOICE_PIPES_ZONE);
					showZoneNotice(ZONE_TEXT_PIPES);
					zoneActive = true;
					zonePending = false;
					zoneType = ZONE_PIPES;
					xTarget = rnd.nextInt(10000) - 5000;
					yTarget = rnd.nextInt(2000) - 1000;
					CargoContainer.ready = true;
				} else {
					xTarget = rnd.nextInt(100000) - 50000;
					yTarget = rnd.nextInt(40000) - 20000;
					// CargoContainer.ready ends up true only after a straight run, for pipes-zone
					// curves or for curves past these thresholds.
					boolean ready = xTarget > 23000 || xTarget < -23000
							|| yTarget > 11000 || yTarget < -11000;
					if (ready) {
						// the curve is too strong, switch to another pattern
						patternIndex = rnd.nextInt(2);
					}
					CargoContainer.ready = ready;
				}
				velocityX = xTarget / 200.0F;
				velocityY = yTarget / 200.0F;
				break;
			}
			// Pattern 1: amplitudes up to 125 in x and 50 in y. A target past 20000 or 6000 in
			// size makes the next pattern the straight one; otherwise pattern 1 repeats.
			default: {
				int xTarget, yTarget;
				if (zonePending) {
					playVoice(VOICE_PIPES_ZONE);
					showZoneNotice(ZONE_TEXT_PIPES);
					zoneActive = true;
					zonePending = false;
					zoneType = ZONE_PIPES;
					xTarget = rnd.nextInt(10000) - 5000;
					yTarget = rnd.nextInt(2000) - 1000;
					CargoContainer.ready = true;
				} else {
					xTarget = rnd.nextInt(50000) - 25000;
					yTarget = rnd.nextInt(20000) - 10000;
					boolean ready = xTarget > 20000 || xTarget < -20000
							|| yTarget > 6000 || yTarget < -6000;
					if (ready) {
						// the curve is too strong, go back to the straight pattern
						patternIndex = 0;
					}
					CargoContainer.ready = ready;
				}
				velocityX = xTarget / 200.0F;
				velocityY = yTarget / 200.0F;
				break;
			}
			}
		}

		// Kept so spawn code can tell how far and which way the centre moved in y.
		previousBallY = ballY;

		ballX = (float) (velocityX * Math.sin((gridIndex * SEGMENT_LENGTH + laneIndex) * 0.0007853982F));
		ballY = (float) (velocityY * Math.sin((gridIndex * SEGMENT_LENGTH + laneIndex) * 0.0007853982F));

		// WaveHistory gets one centre point per ring, taken at lane 0.
		if (laneIndex == 0) {
			previousPoint[0] = ballX;
			previousPoint[1] = ballY;
			previousPoint[2] = trackRecede;
			WaveHistory.push(previousPoint);
		}

		if (laneIndex != SEGMENT_LENGTH - 1) {
			// 19 × 0.33069396 ≈ 6.283, so lanes 0 to 18 go once around a circle of radius 20.
			// Lanes 7 to 13 leave currentPoint[1] as lane 6 set it, so those seven vertices share
			// one height and form a flat floor.
			currentPoint[0] = (float) (ballX + 20.0 * Math.sin(laneIndex * 0.33069396F));
			if (laneIndex > 6 && laneIndex < 14) {
				if (!directionLocked) {
					// Captured only once, on the first ring ever built, as the floor height.
					// directionLocked is reset only in start, so later spawns all add this same
					// offset to ballY.
					laneDirection = currentPoint[1];
					anchorX = pathCache[(laneIndex - 1) * 3];
					directionLocked = true;
				}
				// During the first ring waypointX ends at lane 13's x; the first such call on a
				// later ring locks it.
				if (!laneLocked)
					if (gridIndex == 0)
						waypointX = currentPoint[0];
					else
						laneLocked = true;
			} else {
				currentPoint[1] = (float) (ballY + 20.0 * Math.cos(laneIndex * 0.33069396F));
			}
		} else {
			// close the ring with its first vertex
			currentPoint[0] = pathCache[0];
			currentPoint[1] = pathCache[1];
		}
		currentPoint[2] = trackRecede;

		// c is the slot of this lane in pathCache, three floats per lane.
		int c = laneIndex * 3;

		// The ring being built is linked to the previous one. TrackRibbon gets pathCache before
		// slot c is overwritten, so that slot still holds the same lane of the previous ring. The
		// first ring has no previous ring, so it is skipped.
		if (gridIndex > 0) {
			TrackRibbon.appendOrigin(currentPoint);
			TrackRibbon.appendVertex(c, pathCache);
		}

		pathCache[c++] = currentPoint[0];
		pathCache[c++] = currentPoint[1];
		pathCache[c++] = currentPoint[2];

		// Closing lane 19 finishes the ring, and laneIndex wraps to 0.
		if (laneIndex == SEGMENT_LENGTH - 1)
			gridIndex++;
		laneIndex = (laneIndex + 1) % SEGMENT_LENGTH;
	}

	static boolean isStarted() {
		return started;
	}

	/**
	 * Modes 0 to 2 are classic, and level is mode % 3; for example, mode 4 gives level 1 with
	 * non-classic scoring.
	 */
	public static void setMode(int newMode) {
		mode = newMode;
		level = newMode % 3;
		classicMode = mode < 3;
	}

	public static int getMode() {
		return mode;
	}

	/**
	 * The ball moves toward negative z, so bonusTimerY minus the current z is the distance since
	 * the pad. Going from -1000 to -1080 gives 80 combo points, and a distance of 0 or less adds
	 * nothing to the combo.
	 */
	static void awardHeight() {
		jumpActive = false;
		heightBonus = (int) (bonusTimerY - Ball.posZ);
		showNotice(MSG_JUMP, heightBonus);
	}

	public static int getLevel() {
		return level;
	}

	static int getScore() {
		return score;
	}

	static int getBestCombo() {
		return highCombo;
	}

	/**
	 * Destroys every active actor and credits 100 for each as one destruction combo notice; four
	 * actors give 400. Nothing is shown when no actor was active.
	 */
	static void killActors() {

		// This local total shadows the score field, which changes here only through the combo.
		int score = 0;

		for (Actor a : actors) {
			if (a.active) {
				a.activate();
				a.hidden = true;
				if (a.type == 8) {
					playSfx(5);
					if (zoneActive && zoneType != ZONE_REGEN && zoneType != ZONE_PIPES)
						zoneScore++;
				} else if (a.type == 7) {
					playSfx(6);
				}
				score += 100;
			}
		}

		if (score != 0) {
			showNotice(MSG_DESTRUCTION, score);
		}
	}

	/**
	 * Players are released under the same flags that created them in start.
	 */
	static void release() {
		// Setting paused makes update and draw skip everything freed below.
		started = false;
		paused = true;
		pathCache = null;
		rnd = null;
		currentPoint = null;
		previousPoint = null;
		actors.clear();
		actors = null;
		fan = null;
		depthSorter = null;
		fieldOfView = 75;
		Pickup.releaseAssets();
		Actor.releaseRandom();
		Obstacle.releaseRandom();
		CargoContainer.releaseRandom();
		Fan.releaseRandom();
		Pedestrian.releaseRandom();
		Explosion.releaseRandom();
		Ball.releaseStage();
		// Each player is released and dropped, under the same flag that created it.
		if (sfxEnabled) {
			for (int i = 0; i < SFX_COUNT; i++) {
				sfxPlayers[i].release();
				sfxPlayers[i] = null;
			}
			sfxPlayers = null;
		}
		if (voiceEnabled) {
			for (int i = 0; i < VOICE_COUNT; i++) {
				voicePlayers[i].release();
				voicePlayers[i] = null;
			}
			voicePlayers = null;
		}
		// Texts are dropped so a later start loads them again from the Context.
		for (int i = 0; i < MSG_LOOP + 1; i++) {
			noticeTexts[i] = null;
		}
		noticeTexts = null;
		for (int i = 0; i < 6; i++) {
			zoneTexts[i] = null;
		}
		zoneTexts = null;
	}
}
