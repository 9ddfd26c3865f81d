/*
 * Observer for HighscoreActivity's user load, the first step of every reconnect: success leads to
 * the online list, failure to the device's own best scores.
 */
package com.scoreloop.android.coreui;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UserControllerObserver;
import com.scoreloop.client.android.core.model.Session;

/**
 * User-controller observer for HighscoreActivity. The three registration-error callbacks do
 * nothing.
 */
final class HighscoreUserObserver implements UserControllerObserver {

	private HighscoreActivity activity;
	
	HighscoreUserObserver(HighscoreActivity highscoreactivity)
	{
		activity = highscoreactivity;
	}

	@Override
	public final void onEmailAlreadyTaken(UserController usercontroller) {
	}

	@Override
	public final void onEmailInvalidFormat(UserController usercontroller) {
	}

	@Override
	public final void onUsernameAlreadyTaken(UserController usercontroller) {
	}

	@Override
	public final void requestControllerDidFail(RequestController requestcontroller, Exception exception)
	{
		// Failure is handled by showLocalScores unless the activity is finishing.
		if (!activity.isFinishing())
		{
			// showLocalScores also hides the progress and opens dialog 0, so nothing more is done
			// here.
			HighscoreActivity.showLocalScores(activity);
		}
	}

	@Override
	public final void requestControllerDidReceiveResponse(RequestController requestcontroller)
	{
		// On success the session user's login is written into loginView before loadHighscores() runs.
		if (!activity.isFinishing())
		{
			activity.loginView.setText(Session.getCurrentSession().getUser().getLogin());
			// loadHighscores may read the session user to load a range around them, so it runs
			// only after the user has loaded.
			activity.loadHighscores();
		}
	}
}
