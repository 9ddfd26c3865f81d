/*
 * Checks that the package's launch intent names GameActivity. It then checks that the activity,
 * once built and set up, shows its menu page with five visible, labelled buttons and keeps the
 * game panel hidden.
 */
package com.evvitix.radioball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	/** The launcher opens GameActivity on its main menu with its five buttons. */
	@Test
	public void startsOnMainMenu() {
		// Every media source reports a 1000 ms duration, so the activity's players can be prepared
		// and started without real audio files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evvitix.radioball");
		assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());

		final GameActivity activity = Robolectric.buildActivity(GameActivity.class, launch).setup().get();
		// Child 0 of viewAnimator is the page that holds the buttons checked below.
		assertEquals(0, activity.viewAnimator.getDisplayedChild());
		final int[] ids = {R.id.play, R.id.challenge, R.id.highscores, R.id.profile, R.id.exit};
		for (final int id : ids) {
			final Button button = (Button) activity.findViewById(id);
			assertTrue(button.isShown());
			assertTrue(button.getText().length() > 0);
		}
		assertEquals(View.GONE, activity.findViewById(R.id.gamePanel).getVisibility());
	}
}
