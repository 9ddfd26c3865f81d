package com.evvitix.radioball;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;

/**
 * Thread class for updating game state and sensors changes.
 */
public final class SensorThread extends Thread implements SensorEventListener {

	/** FPS elapsed time in MS. */
	private static int fpsElapsed;

	private Context mContext;

	private Handler mHandler;

	/** Indicates if sensor listener has been paused. */
	private static boolean paused;

	/** Indicates if thread is running. */
	private static boolean running;

	/** The state information about whether we're showing FPS. */
	private static boolean showFps;

	/** Sensor Y value. */
	private static float accelY;

	private SensorManager sensorManager;

	private Vibrator vibrator;

	private GameRenderer renderer;

	/**
	 * SensorThread constructor.
	 * 
	 * @param context
	 *            the context where the game is running
	 * @param handler
	 *            Handler for updating inner messages
	 * @param render
	 *            renderer
	 * @param vibrate
	 *            vibrator
	 */
	public SensorThread(Context context, Handler handler, GameRenderer render,
			Vibrator vibrate) {
		mContext = context;
		mHandler = handler;
		renderer = render;
		vibrator = vibrate;
		// These fields are static, so constructing a thread resets state shared with any earlier
		// one.
		accelY = 0f;
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		running = true;
		fpsElapsed = 0;
		GameRenderer.frameCount = 0;
	}

	/**
	 * @param value
	 *            the showFps to set
	 */
	static void setShowFps(boolean value) {
		showFps = value;
	}

	/**
	 * Sets the flag to stop the update thread.
	 */
	public final void stopThread() {
		synchronized (this) {
			running = false;
			// Also wakes a loop paused by onPause, so the thread ends and releases the game.
			paused = false;
			sensorManager.unregisterListener(this);
			notify();
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Not interested in this event
	}

	/**
	 * Pauses the sensor thread.
	 */
	public final void onPause() {
		synchronized (this) {
			paused = true;
			sensorManager.unregisterListener(this);
		}
	}

	/**
	 * Resumes the sensor thread.
	 */
	public final void onResume() {
		synchronized (this) {
			Sensor accelerometer = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorManager.registerListener(this, accelerometer,
					SensorManager.SENSOR_DELAY_GAME);
			paused = false;
			notify();
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// Get y axis acceleration value
			accelY = event.values[1];
		}
	}

	/**
	 * Runs the game loop.
	 */
	public final void run() {
		// Drawing stays off while start builds the level, so no frame shows a half-built game.
		GameRenderer.pauseDrawing();
		RadioBallGame.start(mContext, mHandler, vibrator);
		GameRenderer.resumeDrawing();

		Message msg = mHandler.obtainMessage(1);
		mHandler.sendMessage(msg);
		// With prevTime 0, the first update receives the whole uptime as its delta.
		long prevTime = 0;
		long curTime;
		long elapsed;
		onResume();
		while (running) {
			// Blocks while a frame is drawing, because tick shares the renderer's monitor.
			renderer.tick();

			curTime = SystemClock.uptimeMillis();

			RadioBallGame.update(curTime - prevTime, accelY);

			if (showFps) {
				fpsElapsed += curTime - prevTime;
				// After at least 1000 ms, the frame count is posted as code 3 and both counters
				// restart. With showFps off, frameCount is never reset here.
				if (fpsElapsed > 999) {
					msg = mHandler.obtainMessage(3,
							GameRenderer.frameCount, 0);
					mHandler.sendMessage(msg);
					fpsElapsed = 0;
					GameRenderer.frameCount = 0;
				}
			}

			// Sleep to free up some CPU cycles
			elapsed = SystemClock.uptimeMillis() - curTime;
			// 1000 / 60 is integer 16, so a pass lasts at least about 16 ms, roughly 62 updates
			// per second.
			if (elapsed < 1000 / 60) {
				try {
					Thread.sleep(1000 / 60 - elapsed);
				} catch (InterruptedException e) {

				}
			}

			try {
				synchronized (this) {
					if (paused) {
						while (paused) {
							wait();
						}
					}
					prevTime = curTime;
				}
			} catch (InterruptedException e) {
				prevTime = curTime;
			}

		}
		// The first tick lets a running frame finish. The second waits out any frame that began
		// before the pause flag was seen, so no frame draws the game during release.
		renderer.tick();
		GameRenderer.pauseDrawing();
		renderer.tick();
		RadioBallGame.release();
	}
}
