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
 * Puts the loaded highscores into eB.es and enables the paging buttons to match the loaded range.
 */
final class D implements RequestControllerObserver {

	private HighscoreActivity eB;
	
	D(HighscoreActivity highscoreactivity)
	{
		eB = highscoreactivity;
	}

	@Override
	public final void requestControllerDidFail(RequestController requestController, Exception exception)
	{
		// Once the activity is finishing, skip all UI work.
		if (!eB.isFinishing())
		{
			HighscoreActivity.access$300(eB);
			HighscoreActivity.access$900(eB);
			eB.setProgressVisible(false);
			eB.f(false);
		}
	}

	@Override
	public final void requestControllerDidReceiveResponse(RequestController requestcontroller)
	{
		if (!eB.isFinishing())
		{
			List list = eB.ev.getScores();
			C highscoreadapter = new C(eB, eB, list);
			eB.es.setAdapter(highscoreadapter);
			eB.f(false);
			// Previous and top share one flag, since both need an earlier range to exist.
			boolean flag = eB.ev.hasPreviousRange();
			eB.findViewById(R.id.previous).setEnabled(flag);
			eB.findViewById(R.id.top).setEnabled(flag);
			eB.findViewById(R.id.next).setEnabled(eB.ev.hasNextRange());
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
				myScore = (Score)iterator.next();
			} while (myScore == null || !myScore.getUser().equals(user));
			// In ME mode the user should be on the list, so a missing entry shows an error
			// message.
			if (eB.eu == B.ME && myScore == null)
			{
				eB.showToast(R.string.sl_error_message_not_on_highscore_list);
			}
			// The me button is enabled only when the user's entry is not in the loaded range.
			eB.findViewById(R.id.me).setEnabled(myScore == null);	
			
			HighscoreActivity.access$300(eB);
			eB.setProgressVisible(false);
		}
	}
}
