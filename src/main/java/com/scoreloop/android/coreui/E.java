package com.scoreloop.android.coreui;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UserControllerObserver;
import com.scoreloop.client.android.core.model.Session;

/**
 * User-controller observer for HighscoreActivity. The three registration-error callbacks do
 * nothing.
 */
final class E implements UserControllerObserver {

	private HighscoreActivity eB;
	
	E(HighscoreActivity highscoreactivity)
	{
		eB = highscoreactivity;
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
		// Failure is handled by access$900 unless the activity is finishing.
		if (!eB.isFinishing())
		{
			HighscoreActivity.access$900(eB);
		}
	}

	@Override
	public final void requestControllerDidReceiveResponse(RequestController requestcontroller)
	{
		// On success the session user's login is written into ex before ac() runs.
		if (!eB.isFinishing())
		{
			eB.ex.setText(Session.getCurrentSession().getUser().getLogin());
			eB.ac();
		}
	}
}
