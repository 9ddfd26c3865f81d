/*
 * Observer for scoresController's range loads, which loadHighscores and the paging buttons start.
 * It shows the range, sets the paging buttons from the controller's range flags, looks for the
 * session user in the range and resets requestedRange.
 */
package com.scoreloop.android.coreui;

import com.evvitix.radioball.R;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.util.Iterator;
import java.util.List;

/**
 * Puts the loaded highscores into activity.scoreList and enables the paging buttons to match the loaded range.
 */
final class HighscoresObserver implements RequestControllerObserver {

	private HighscoreActivity activity;
	
	HighscoresObserver(HighscoreActivity highscoreactivity)
	{
		activity = highscoreactivity;
	}

	@Override
	public final void requestControllerDidFail(RequestController requestController, Exception exception)
	{
		// Once the activity is finishing, skip all UI work.
		if (!activity.isFinishing())
		{
			// On failure requestedRange goes back to OTHER, as it does on success.
			HighscoreActivity.resetRequestedRange(activity);
			HighscoreActivity.showLocalScores(activity);
			activity.setProgressVisible(false);
			// Paging stays off while the device's own scores show.
			activity.setPagingEnabled(false);
		}
	}

	@Override
	public final void requestControllerDidReceiveResponse(RequestController requestcontroller)
	{
		if (!activity.isFinishing())
		{
			List list = activity.scoresController.getScores();
			HighscoreAdapter highscoreadapter = new HighscoreAdapter(activity, activity, list);
			activity.scoreList.setAdapter(highscoreadapter);
			// All four buttons are switched off first; previous, top, next and me are then set one
			// by one.
			activity.setPagingEnabled(false);
			// Previous and top share one flag, since both need an earlier range to exist.
			boolean flag = activity.scoresController.hasPreviousRange();
			activity.findViewById(R.id.previous).setEnabled(flag);
			activity.findViewById(R.id.top).setEnabled(flag);
			// Next depends only on whether a later range exists.
			activity.findViewById(R.id.next).setEnabled(activity.scoresController.hasNextRange());
			User user = Session.getCurrentSession().getUser();
			Iterator iterator = list.iterator();
			
			// look for the current user's entry in the loaded range
			Score myScore;
			// Null entries are skipped. myScore ends up null when the loaded range has no entry
			// for the session user.
			do
			{
				if (!iterator.hasNext())
				{
				 myScore = null;
				 break;
				}
				// Example: a range [A, me, B] stops at the second entry with myScore set; a range
				// without the user runs out and leaves it null.
				myScore = (Score)iterator.next();
			} while (myScore == null || !myScore.getUser().equals(user));
			// In ME mode the user should be on the list, so a missing entry shows an error
			// message.
			if (activity.requestedRange == HighscoreRange.ME && myScore == null)
			{
				activity.showToast(R.string.sl_error_message_not_on_highscore_list);
			}
			// The me button is enabled only when the user's entry is not in the loaded range.
			activity.findViewById(R.id.me).setEnabled(myScore == null);	
			
			// Reset after every answer, so a later previous or next load without the user shows no
			// toast.
			HighscoreActivity.resetRequestedRange(activity);
			activity.setProgressVisible(false);
		}
	}
}
