/*
 * Launches GameActivity through its full lifecycle in a 480×320 dp landscape configuration, draws
 * the window's root view into a bitmap of its laid-out size and writes it as a PNG under target.
 */
package com.evvitix.radioball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: runs the real GameActivity under Robolectric (create, start, resume, visible) and saves
 * a screenshot of what it shows. Run it with `mvn -q test -Dtest=StartGame`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h320dp-land")
public class StartGame {
	@Test
	public void start() throws Exception {
		// Robolectric's MediaPlayer shadow rejects data sources it has no info for; this gives
		// every source a 1000 ms duration with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		final GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		final View root = activity.getWindow().getDecorView().getRootView();
		final Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		final File file = new File("target/radioball.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}
}
