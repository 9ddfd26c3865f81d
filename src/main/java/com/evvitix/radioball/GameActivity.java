/*
 * Hosts the menu, the OpenGL game screen and the dialogs of a tilt-driven ball game, and owns its
 * music and sound-effect players. onCreate reads the preferences, wires the menu and in-game
 * widgets, and builds the GL surface with a renderer and a GameHandler. startLoading either plays
 * a start sound, after which onPlaybackComplete starts the game, or calls startGame directly;
 * startGame resumes the surface and runs a new SensorThread loop. finishGame and leaveGame stop
 * that loop, switch the ViewAnimator back to the menu and either offer a score submission or
 * submit the running challenge through a ChallengeController. The static instance field exposes
 * the activity to other classes between onCreate and onDestroy.
 */
package com.evvitix.radioball;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.scoreloop.android.coreui.HighscoreActivity;
import com.scoreloop.android.coreui.ChallengeHolder;
import com.scoreloop.client.android.core.controller.ChallengeController;
import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Score;

import unnamed.DialogBuilder;
import unnamed.StyledDialog;

public class GameActivity extends Activity {
	/**
	 * Ids for showDialog and onCreateDialog. RETRY_SUBMIT and SHOW_RESULTS are package-visible so
	 * other classes in the package can show them.
	 */
	private static final int DIALOG_CREDITS = 1;
	private static final int DIALOG_SUBMIT_SCORE = 2;
	static final int DIALOG_RETRY_SUBMIT = 3;
	static final int DIALOG_SHOW_RESULTS = 4;
	private static final int DIALOG_PAUSE = 5;

	/**
	 * START_SOUND and CHALLENGE_START_SOUND index soundEffects. GAME_LOOP_MUSIC and GAME_END_MUSIC
	 * index music, whose slots 0 and 1 hold the menu intro and the menu loop.
	 */
	private static final int START_SOUND = 1;
	private static final int GAME_LOOP_MUSIC = 2;
	static final int GAME_END_MUSIC = 3;
	private static final int CHALLENGE_START_SOUND = 8;	

	/**
	 * Assigned in onCreate before any player is built, because startMenuMusic and loadSoundEffects
	 * pass it as the Context. Set back to null in onDestroy.
	 */
	static GameActivity instance;

	ViewAnimator viewAnimator;

	TextView fpsView;
	TextView scoreView;
	TextView pointsView;
	TextView centerMessageView;
	TextView messageView;
	
	GameView gameSurface;
	private GameRenderer renderer;
	SensorThread gameLoop;
	
	private GameHandler gameHandler;
	boolean gameRunning;
	boolean challengeMode;

	private ImageView lifeView;
	private Bitmap[] lifeBitmaps;
	private ImageView powerView;
	private Bitmap[] powerBitmaps;
	private boolean settingsOpen;
	
	Button jumpButton;
	Button fireButton;
	
	private String[] modeNames;

	/**
	 * Four slots: 0 menu intro, 1 menu loop, 2 game loop, 3 game end. currentTrack picks the slot
	 * that onResume starts and onStop pauses.
	 */
	MediaPlayer[] music;
	/**
	 * Nine players, indexed by the constants above and by the literals 0, 6 and 7 passed to
	 * playSound. Null while effects are off.
	 */
	private MediaPlayer[] soundEffects;
	int currentTrack;
	boolean musicEnabled;
	boolean effectsEnabled = true;
	boolean vibraEnabled = true;
	boolean fpsEnabled;
	
	Vibrator vibrator;
	
	/**
	 * Text for the results dialog. Null makes onCreateDialog and onPrepareDialog show the network
	 * error instead.
	 */
	String resultMessage;
	
	/**
	 * Only one progress dialog is kept; showProgress dismisses the previous one before it creates
	 * a new one.
	 */
	StyledDialog progressDialog;	
	
	final void startGame() {
		// Effect players are released for the length of the game. finishGame and leaveGame load
		// them again through loadSoundEffects.
		releaseSoundEffects();

		if (musicEnabled) {
			// The looping game track is only created and stored in slot 2 here; this method does
			// not start it.
			music[GAME_LOOP_MUSIC] = MediaPlayer.create(this, R.raw.game_loop);
			music[GAME_LOOP_MUSIC].setLooping(true);
		}

		gameSurface.onResume();
		gameSurface.requestRender();

		// A new SensorThread is built for each game, since finishGame and leaveGame null the
		// previous one after stopThread. gameRunning is set before the thread starts, which lets
		// onPause and onResume treat the game as running.
		gameLoop = new SensorThread(this, gameHandler, renderer, vibrator);
		gameRunning = true;
		gameLoop.start();
	}

	/**
	 * plays menu intro and loop
	 */
	private void startMenuMusic() {
		// Builds a new four-slot array and fills only slots 0 and 1. startGame and playGameEnd
		// fill slots 2 and 3 later.
		if (musicEnabled) {
			currentTrack = 0;
			
			music = new MediaPlayer[4];
			music[0] = MediaPlayer.create(instance, R.raw.menu_intro);
			// currentTrack stays 0 while the intro plays. The completion listener is attached
			// before start() so the end of the intro is always reported.
			music[0].setOnCompletionListener(new MenuLoopStartListener(this));
			
			music[1] = MediaPlayer.create(instance, R.raw.menu_loop);
			music[1].setLooping(true);
			
			music[0].start();
		}
	}

	/**
	 * stop&destroy all music objects
	 */
	private void stopGameMusic() {
		// Skips empty slots, since only the tracks created so far are non-null. Afterwards music
		// stays null until startMenuMusic builds a new array.
		if (music != null) {
			final int len = music.length;
			for (int i = 0; i < len; ++i) {
				if (music[i] != null) {
					music[i].stop();
					music[i].release();
					music[i] = null;
				}
			}
			music = null;
		}
	}
	
	final void playGameEnd() {
		if (musicEnabled) {
			// The end track starts before the loop track is released. currentTrack moves to 3 so
			// that onResume and onStop act on the end track. Slot 2 must have been filled by
			// startGame while music was on.
			music[GAME_END_MUSIC] = MediaPlayer.create(this, R.raw.game_end);
			music[GAME_END_MUSIC].setOnCompletionListener(new MenuMusicListener(this));
			currentTrack = GAME_END_MUSIC;
			
			music[GAME_END_MUSIC].start();
			
			music[GAME_LOOP_MUSIC].pause();
			music[GAME_LOOP_MUSIC].release();
			music[GAME_LOOP_MUSIC] = null;
		}
	}

	final void loadSoundEffects() {
		// Players already loaded are kept, so a second load (onCreate, a return from settings)
		// leaks none.
		if (effectsEnabled && soundEffects == null) {
			// Slots 1 and 8 get completion listeners that lead on to the game, and slot 5 gets an
			// ExitOnCompletionListener. The other slots are plain one-shot sounds.
			soundEffects = new MediaPlayer[9];
			
			soundEffects[0] = MediaPlayer.create(instance, R.raw.title);
			soundEffects[START_SOUND] = MediaPlayer.create(instance, R.raw.start);
			soundEffects[START_SOUND].setOnCompletionListener(new SoundCompletionListener(this));
			
			soundEffects[2] = MediaPlayer.create(instance, R.raw.challenge);
			soundEffects[3] = MediaPlayer.create(instance, R.raw.hs);
			soundEffects[4] = MediaPlayer.create(instance, R.raw.profile);
			soundEffects[5] = MediaPlayer.create(instance, R.raw.shutdown);
			soundEffects[5].setOnCompletionListener(new ExitOnCompletionListener());
			soundEffects[6] = MediaPlayer.create(instance, R.raw.settings);
			soundEffects[7] = MediaPlayer.create(instance, R.raw.credits);
			soundEffects[CHALLENGE_START_SOUND] = MediaPlayer.create(instance, R.raw.new_challenge);
			soundEffects[CHALLENGE_START_SOUND].setOnCompletionListener(new PlaybackCompletionListener(this));
		}
	}

	private void releaseSoundEffects() {
		if (soundEffects != null) {
			final int len = soundEffects.length;
			// loadSoundEffects fills all nine slots, so each slot is stopped and released in turn
			// before the array is dropped.
			for (int i = 0; i < len; ++i) {
				 soundEffects[i].stop();
				 soundEffects[i].release();
				 soundEffects[i] = null;
			}
			soundEffects = null;
		}
	}

	/**
	 * Each setting is read with the same default the settings screen uses. The list settings are
	 * stored as display strings and mapped to 0..2 by comparing them with the resource arrays.
	 */
	private void loadPreferences() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// music & sound
		musicEnabled = settings.getBoolean(getString(R.string.prefs_music_key), true);
		final boolean soundEnabled = settings.getBoolean(getString(R.string.prefs_sound_key), true);
		vibraEnabled = settings.getBoolean(getString(R.string.prefs_vibra_key), true);
		// Goes through setEffectsEnabled rather than the field, so turning effects off releases
		// the players and turning them on loads them.
		setEffectsEnabled(settings.getBoolean(getString(R.string.prefs_mspeak_key), true));
		final boolean gspeakEnabled = settings.getBoolean(getString(R.string.prefs_gspeak_key), true);
		
		// fps
		fpsEnabled = settings.getBoolean(getString(R.string.prefs_fps_key), false);
		
		// get game difficulty
		final String difficultyArray[] = getResources().getStringArray(R.array.difficulty_list);
		final String difficulty = settings.getString(getString(R.string.prefs_difficulty_key), difficultyArray[1]);
		// Example: a stored value equal to difficultyArray[2] gives dif = 2. A value matching
		// neither entry 0 nor entry 2, including a string no longer in the list, falls back to 1.
		final int dif = difficulty.equals(difficultyArray[0]) ? 0 : (difficulty.equals(difficultyArray[2]) ? 2 : 1);
		
		// sensitivity
		final String sensOptions[] = getResources().getStringArray(R.array.sensitivity_list);
		final String sensitivity = settings.getString(getString(R.string.prefs_sensitivity_key), sensOptions[1]);
		final int sens = sensitivity.equals(sensOptions[0]) ? 0 : (sensitivity.equals(sensOptions[2]) ? 2 : 1);
		
		// sensor filtering
		final String filteringOptions[] = getResources().getStringArray(R.array.filtering);
		final String filtering = settings.getString(getString(R.string.prefs_filtering_key), filteringOptions[2]);
		// The default is entry 2, and the result goes into the static GameRenderer.filtering
		// rather than into configure.
		if (filtering.equals(filteringOptions[0]))
			GameRenderer.filtering = 0;
		else if (filtering.equals(filteringOptions[1]))
			GameRenderer.filtering = 1;
		else
			GameRenderer.filtering = 2;
		
		// configure game itself
		RadioBallGame.configure(soundEnabled, vibraEnabled, gspeakEnabled, dif, sens);
		// The fps flag is static on SensorThread, so it applies to every loop created afterwards.
		SensorThread.setShowFps(fpsEnabled);
	}
	
	/**
	 * Rereads only the stored difficulty, with the same 0..2 mapping as loadPreferences.
	 * finishGame and leaveGame call it when a challenge ends, which puts the game back on the
	 * player's own level.
	 */
	final void applyDifficulty() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// get game difficulty
		final String difficultyArray[] = getResources().getStringArray(R.array.difficulty_list);
		final String difficulty = settings.getString(getString(R.string.prefs_difficulty_key), difficultyArray[1]);
		
		final int dif = difficulty.equals(difficultyArray[0]) ? 0 : (difficulty.equals(difficultyArray[2]) ? 2 : 1);
		RadioBallGame.setLevel(dif);
	}

	/**
	 * shows the loading dialog and starts the game, after the start sound if effects are on
	 */
	final void startLoading() {
		showProgress(R.string.loading);

		// When effects are on, the game starts from onPlaybackComplete once the sound has ended.
		if (effectsEnabled) {
			// The challenge start sound plays when challengeMode is set, otherwise the normal
			// start sound.
			playSound(challengeMode ? CHALLENGE_START_SOUND : START_SOUND);
		} else {
			startGame();
			System.gc();
		}
	}

	/**
	 * the start sound has ended: starts the game, as startLoading does without effects
	 */
	final void onPlaybackComplete() {
		startGame();
		System.gc();
	}

	/**
	 * ends the running game, stores the score and submits a running challenge
	 */
	final synchronized void finishGame() {
		// startGame released the effects, so they are reloaded before the menu comes back.
		// playGameEnd then switches the music to the end track.
		loadSoundEffects();
		playGameEnd();
		if (fpsEnabled)
			fpsView.setVisibility(View.GONE);
		findViewById(R.id.gamePanel).setVisibility(View.GONE);

		gameRunning = false;
		// gameRunning is cleared before the thread is stopped, so a later onPause or onResume no
		// longer touches gameLoop.
		gameLoop.stopThread();
		gameLoop = null;
		// A pause dialog left from the app pausing has no game to continue or leave (its main menu
		// would call leaveGame without a loop player). It throws if never shown.
		try { dismissDialog(DIALOG_PAUSE); } catch (IllegalArgumentException e) { }

		viewAnimator.setDisplayedChild(0);
		System.gc();
		
		final int mode = RadioBallGame.getMode();
		// Modes 0 to 2 are scored by points and the others by best combo. For example, mode 4
		// saves getBestCombo().
		final int score = (mode < 3  ? RadioBallGame.getScore() : RadioBallGame.getBestCombo());
		HighscoreActivity.saveLocalScore(this, score, mode);
		
		if (challengeMode) {
			if (ChallengeHolder.hasChallenge()) {
				showProgress(R.string.sl_loading);
				
				final Score slScore = new Score(Double.valueOf(score), null);
				slScore.setMode(mode);
				final Challenge challenge = ChallengeHolder.getChallenge();
	            
	            // A created challenge takes the score as the contender's and an accepted one as
	            // the contestant's. The controller reports to a ChallengeResultObserver bound to
	            // this activity, and the progress dialog stays up until it is dismissed.
	            if (challenge.isCreated())
	            	challenge.setContenderScore(slScore);
	            if (challenge.isAccepted())
	            	challenge.setContestantScore(slScore);
	            
	            final ChallengeController controller = new ChallengeController(new ChallengeResultObserver(this));
	            controller.setChallenge(challenge);
	            
	            // submit the changes to score loop servers
	            controller.submitChallenge();
			}
			// Challenge mode ends whatever ChallengeHolder.hasChallenge() returned.
			applyDifficulty();
			challengeMode = false;
		}
		else {
			// Outside a challenge, the submit dialog is shown; onPrepareDialog fills in its score,
			// level and combo text.
			showDialog(DIALOG_SUBMIT_SCORE);
		}
	}
	
	public static GameActivity getInstance() {
		return instance;
	}

	final StyledDialog showSubmitProgress() {
		return showProgress(R.string.sl_submit_progress);
	}

	/**
	 * leaves a running game and submits the score of a running challenge
	 */
	final void leaveGame() {
		// Unlike finishGame, the end track starts before the gameRunning check, and the local
		// score is saved only during a challenge.
		playGameEnd();
		if (gameRunning) {
			loadSoundEffects();
			if (fpsEnabled)
				fpsView.setVisibility(View.GONE);
			findViewById(R.id.gamePanel).setVisibility(View.GONE);

			gameRunning = false;
			gameLoop.stopThread();
			gameLoop = null;

			viewAnimator.setDisplayedChild(0);
			System.gc();
		}

		if (challengeMode) {
			if (ChallengeHolder.hasChallenge()) {
				showProgress(R.string.sl_loading);

				final int mode = RadioBallGame.getMode();
				final int score = (mode < 3  ? RadioBallGame.getScore() : RadioBallGame.getBestCombo());
				HighscoreActivity.saveLocalScore(this, score, mode);

				final Score slScore = new Score(Double.valueOf(score), null);
				slScore.setMode(mode);
				final Challenge challenge = ChallengeHolder.getChallenge();

				if (challenge.isCreated())
					challenge.setContenderScore(slScore);
				final boolean accepted;
				if (challenge.isAccepted()) {
					challenge.setContestantScore(slScore);
					accepted = true;
				}
				else {
					accepted = false;
				}

				final ChallengeController controller = new ChallengeController(new ChallengeResultObserver(this));
				controller.setChallenge(challenge);

				// An accepted challenge submits only the score; any other challenge is submitted
				// as a whole.
				if (accepted)
					controller.submitChallengeScore(slScore);
				else
					controller.submitChallenge();
			}
			applyDifficulty();
			challengeMode = false;
		}
	}
	
	/**
	 * Takes a string resource id. The dialog cannot be cancelled, so it stays until
	 * dismissProgress, a later showProgress or the caller closes it.
	 */
	final StyledDialog showProgress(int message) {
		if (progressDialog != null)
			progressDialog.dismiss();
		
		final View contentView = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
		final TextView messageView = (TextView) contentView.findViewById(R.id.message);
		messageView.setText(message);
		
		progressDialog = new DialogBuilder(this).setView(contentView).create();
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		return progressDialog;
	}

	final void setLifeImage(int life) {
		// life selects one of the four bitmaps loaded in onCreate, so only 0..3 is valid.
		lifeView.setImageBitmap(lifeBitmaps[life]);
	}

	final void setPowerImage(int power) {
		// The power view is made visible on each call, and power must be 0..3.
		powerView.setVisibility(View.VISIBLE);
		powerView.setImageBitmap(powerBitmaps[power]);
	}

	final void playSound(int soundId) {
		if (effectsEnabled) {
			// Does nothing when effects are off. When they are on, loadSoundEffects must have
			// filled the array.
			soundEffects[soundId].start();
		}
	}

	final void dismissProgress() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	final void vibrate() {
		if (vibraEnabled)
			vibrator.vibrate(25L);
	}

	/**
	 * Turning music on starts the menu music from the intro. Turning it off stops and releases
	 * every track.
	 */
	public final void setMusicEnabled(boolean newMusicEnabled) {
		musicEnabled = newMusicEnabled;
		if (musicEnabled) {
			startMenuMusic();
		} else {
			stopGameMusic();
		}
	}

	public final void setEffectsEnabled(boolean newEffectsEnabled) {
		effectsEnabled = newEffectsEnabled;
		if (effectsEnabled) {
			loadSoundEffects();
		} else {
			releaseSoundEffects();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 1: settings screen
		if (requestCode == 1) {
			settingsOpen = false;
			loadPreferences();
		}
		else if (requestCode == 2) {
			// For request 2, result codes 111 and 112 both take challengeMode from
			// ChallengeHolder. With 111 the challenge takes the current game mode; with 112 the
			// game takes the challenge's mode. A challenge mode of 6 or more is dropped and
			// challengeMode cleared. onResume, which runs after this, starts loading when
			// challengeMode is set.
			if (resultCode == 111) {
				challengeMode = ChallengeHolder.hasChallenge();
				if (challengeMode) {
					final Challenge challenge = ChallengeHolder.getChallenge();
					challenge.setMode(RadioBallGame.getMode());
				}
			}
			else if (resultCode == 112) {
				challengeMode = ChallengeHolder.hasChallenge();
				if (challengeMode) {
					final Challenge challenge = ChallengeHolder.getChallenge();
					if (challenge.getMode() < 6) {
						RadioBallGame.setMode(challenge.getMode());
					}
					else {
						challengeMode = false;
						ChallengeHolder.clearChallenge();
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		
		ChallengeHolder.startClient(this, getString(R.string.sl_game_id), getString(R.string.sl_game_secret));
		ChallengeHolder.loadSessionUser();
		
		setContentView(R.layout.main);
		
		// setEffectsEnabled inside loadPreferences already loads the effects, so the
		// loadSoundEffects call further down finds the array filled and skips.
		loadPreferences();

		gameRunning = false;
		viewAnimator = ((ViewAnimator) findViewById(R.id.viewAnimator));
		
		// load menu buttons & listener
		final Typeface zeroFont = Typeface.createFromAsset(getAssets(), "fonts/zero.ttf");
		final MenuClickListener menuClickListener = new MenuClickListener(this);
		Button button = ((Button) findViewById(R.id.play));
		button.setOnClickListener(menuClickListener);
		button.setTypeface(zeroFont);
		button.requestFocus();
		
		button = ((Button) findViewById(R.id.challenge));
		button.setOnClickListener(menuClickListener);		
		button.setTypeface(zeroFont);
		
		button = ((Button) findViewById(R.id.highscores));
		button.setOnClickListener(menuClickListener);		
		button.setTypeface(zeroFont);
		
		button = ((Button) findViewById(R.id.profile));
		button.setOnClickListener(menuClickListener);
		button.setTypeface(zeroFont);
		
		button = ((Button) findViewById(R.id.exit));
		button.setOnClickListener(menuClickListener);
		button.setTypeface(zeroFont);
		
		findViewById(R.id.evvitix).setOnClickListener(menuClickListener);
		
		fpsView = ((TextView) findViewById(R.id.fps));
		
		// get game mode names
		modeNames = getResources().getStringArray(R.array.mode_list);
		
		// init life icons
		lifeView = ((ImageView) findViewById(R.id.life));
		// Both icon sets have four levels, indexed 0..3. A new screen shows three lives and power
		// 0.
		lifeBitmaps = new Bitmap[4];
		lifeBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.life0);
		lifeBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.life1);
		lifeBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.life2);
		lifeBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.life3);
		setLifeImage(3);
		
		// powers
		powerView = ((ImageView) findViewById(R.id.power));
		powerBitmaps = new Bitmap[4];
		powerBitmaps[0] = BitmapFactory.decodeResource(getResources(), R.drawable.power0);
		powerBitmaps[1] = BitmapFactory.decodeResource(getResources(), R.drawable.power1);
		powerBitmaps[2] = BitmapFactory.decodeResource(getResources(), R.drawable.power2);
		powerBitmaps[3] = BitmapFactory.decodeResource(getResources(), R.drawable.power3);
		setPowerImage(0);
		
		// score text
		scoreView = ((TextView) findViewById(R.id.score));
		// The same font asset is loaded a second time and shared by the score and the centre
		// message.
		final Typeface scoreFont = Typeface.createFromAsset(getAssets(), "fonts/zero.ttf");
		scoreView.setTypeface(scoreFont);
		
		// global score text
		pointsView = ((TextView) findViewById(R.id.points));
		
		fireButton = ((Button) findViewById(R.id.fire));
		jumpButton = ((Button) findViewById(R.id.jump));
		final GameButtonListener buttonListener = new GameButtonListener();
		fireButton.setOnClickListener(buttonListener);
		jumpButton.setOnClickListener(buttonListener);
		
		messageView = ((TextView) findViewById(R.id.message));
		
		centerMessageView = ((TextView) findViewById(R.id.message_center));
		centerMessageView.setTypeface(scoreFont);
		
		scoreView.setText("SCORE: 0");
		
		gameHandler = new GameHandler(this);
		renderer = new GameRenderer(this);
		// Handler and renderer are attached here. setEGLConfigChooser must be called before
		// setRenderer on a GLSurfaceView.
		gameSurface = (GameView) findViewById(R.id.gameSurface);
		gameSurface.setHandler(gameHandler);
		gameSurface.setEGLConfigChooser(true);
		gameSurface.setRenderer(renderer);

		startMenuMusic();
		loadSoundEffects();
		
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		// start marquee for version notes
		findViewById(R.id.versionNotes).setSelected(true);
		
		// run the sales task unless the "sales" flag is already set
		if (!getPreferences(MODE_PRIVATE).getBoolean("sales", false))
			new SalesCheckTask(this).execute(new String[] {getString(R.string.sales_url)});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case DIALOG_CREDITS:
			// Used as a fallback when the package lookup fails; the installed versionName replaces
			// it otherwise.
			String version = "1.1.4";
			try {
				version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}

			// The version is formatted into the credits string resource.
			final String message = String.format(getString(R.string.credits), version);
			dialog = new DialogBuilder(this).setTitle(R.string.menu_credits)
					.setMessage(message).setNeutralButton(R.string.close_button, null).create();
			break;

		case DIALOG_SUBMIT_SCORE:
			dialog = new DialogBuilder(this).setTitle(R.string.sl_submit_title)
					.setPositiveButton(R.string.sl_submit, new SubmitScoreListener(this))
					.setNegativeButton(R.string.sl_cancel, null).create();
			break;

		case DIALOG_RETRY_SUBMIT:
			dialog = new DialogBuilder(this).setTitle(R.string.sl_error_message_network).setMessage(R.string.sl_submit_filed_message)
			.setPositiveButton(R.string.sl_retry, new SubmitScoreRetryListener(this))
			.setNegativeButton(R.string.sl_cancel, null).create();
			break;
		
		// onCreateDialog runs once per id, and later showings reuse the dialog. onPrepareDialog
		// therefore sets the title and message again each time.
		case DIALOG_SHOW_RESULTS:
			{
				final String title;
				// A null result means the network failed. onPrepareDialog sets the title and message.
				if (resultMessage == null) {
					title = getString(R.string.sl_error_message_network_t);
				}
				else {
					title = getString(R.string.sl_challenge_results_title);
				}
				
				dialog = new DialogBuilder(this).setTitle(title).setMessage(resultMessage)
				.setNeutralButton(R.string.close_button, new DismissDialogListener(this)).create();
			}
			break;
			
		case DIALOG_PAUSE:
			// Both buttons share one ConfirmDialogListener, and cancelling the dialog goes to a
			// separate DialogCancelListener.
			final ConfirmDialogListener confirm = new ConfirmDialogListener(this);
			dialog = new DialogBuilder(this).setTitle(R.string.app_name)
			.setPositiveButton(R.string.continue_game, confirm)
			.setNegativeButton(R.string.main_menu, confirm)
			.setOnCancelListener(new DialogCancelListener()).create();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases all music and effect players, clears the static instance and shuts down the
		// challenge client.
		stopGameMusic();
		releaseSoundEffects();
		instance = null;
		ChallengeHolder.shutdown();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.settings:
			// settingsOpen keeps onStop from pausing the music while the settings screen is in
			// front. Effect index 6 is the settings sound.
			settingsOpen = true;
			playSound(6);
			Intent prefsIntent = new Intent().setClass(getApplicationContext(), GamePrefs.class);
			startActivityForResult(prefsIntent, 1);
			break;
			
		case R.id.support:
			String[] TO = {"support@games.example"};
	   	   	Intent emailIntent = new Intent(Intent.ACTION_SEND);
	   	   	emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
	   	   	emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Radio Ball 3D");
	   	   	emailIntent.setType("text/plain");
	   	   	startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			break;
			
		case R.id.facebook:
			final Uri facebookUri = Uri.parse("http://www.facebook.com/pages/example-page/1000000000");
			startActivity(new Intent(Intent.ACTION_VIEW, facebookUri));
			break;
			
		case R.id.credits:
			// Effect index 7 is the credits sound.
			playSound(7);
			showDialog(DIALOG_CREDITS);
			break;
			
		case R.id.get_more:
			final Uri uri = Uri.parse("market://details?id=com.example.moregames");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;

		default:
			break;
		}

		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameSurface.onPause();
		// A running game is paused in RadioBallGame and in the loop, and the pause dialog waits
		// for the player's choice on return.
		if (gameRunning) {
			RadioBallGame.setPaused(true);
			gameLoop.onPause();
			showDialog(DIALOG_PAUSE);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Plays the title effect, slot 0, once after creation.
		playSound(0);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_SUBMIT_SCORE:
			// getLevel indexes the difficulty names, and the name is lowercased. Score, level name
			// and best combo fill the format string in that order.
			final String levelText = getResources().getStringArray(R.array.difficulty_list)[RadioBallGame.getLevel()].toLowerCase();
			final int score = RadioBallGame.getScore();
			final int bestCombo = RadioBallGame.getBestCombo();
			final Spanned text = Html.fromHtml(getString(R.string.sl_submit_score_message_format, score, levelText, bestCombo));
			((StyledDialog) dialog).setMessage(text);
			break;
			
		case DIALOG_SHOW_RESULTS:
			final String title;
			// A null result is replaced with the network error text, so the field keeps that
			// message after the dialog has been shown.
			if (resultMessage == null) {
				title = getString(R.string.sl_error_message_network_t);
				resultMessage = getString(R.string.sl_error_message_network_m);
			}
			else {
				title = getString(R.string.sl_challenge_results_title);
			}
			
			((StyledDialog) dialog).setTitle(title);
			((StyledDialog) dialog).setMessage(resultMessage);
			break;
			
		case DIALOG_PAUSE:
			((StyledDialog) dialog).setMessage(getString(challengeMode ? R.string.pause_message_challenge : R.string.pause_message,
					modeNames[RadioBallGame.getMode()]));
			break;
		}

		super.onPrepareDialog(id, dialog);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		gameSurface.onResume();
		// A running game resumes its loop. When no game is running, a challenge picked in
		// onActivityResult starts loading at once.
		if (gameRunning)
			gameLoop.onResume();
		else if (challengeMode) {
			startLoading();
		}

		// Restarts whichever track currentTrack selects: menu, game loop or game end.
		if (musicEnabled && music[currentTrack] != null) {
			music[currentTrack].start();
		}
	}

	@Override
	protected void onStop() {
		// While the settings screen is open the music keeps playing; otherwise the current track
		// is paused.
		if (!settingsOpen && musicEnabled && music[currentTrack] != null) {
			music[currentTrack].pause();
		}
		super.onStop();
		System.gc();
	}
}
