/*
 * Builds the rows of scoreList for both the online and the local list, filling rank, login and
 * score, then colouring the row through HighscoreActivity.markOwnRow.
 */
package com.scoreloop.android.coreui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvitix.radioball.R;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.util.List;

/**
 * Highscore row adapter. activity.localScoresShown chooses between two ways of ranking and labelling rows.
 */
final class HighscoreAdapter extends ArrayAdapter {

	private HighscoreActivity activity;
	
	public HighscoreAdapter(HighscoreActivity highscoreactivity, Context context, List objects)
	{
		// The layout id given to the superclass goes unused, since getView inflates its own row
		// layout.
		super(context, R.layout.sl_highscores, objects);
		
		activity = highscoreactivity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		final View view;
		
		// Reuse the recycled row if there is one; inflate a new row only when convertView is null.
		if (convertView == null)
		{
			view = activity.getLayoutInflater().inflate(R.layout.sl_highscores_list_item, null);
		}
		else
		{
			view = convertView;
		}
		
		// Both callers supply Score items, so the cast holds.
		final Score score = (Score)getItem(position);
		
		final TextView viewRank = (TextView)view.findViewById(R.id.rank);
		// The typeface is set on every call, so recycled and new rows look the same.
		viewRank.setTypeface(activity.typeface);
		final TextView viewLogin = (TextView)view.findViewById(R.id.login);
		final TextView viewScore = (TextView)view.findViewById(R.id.score);
		viewScore.setTypeface(activity.typeface);
		

		// In localScoresShown mode the rank is the position plus one, so position 0 shows 1. The login appears
		// only when the result is not zero.
		if ( activity.localScoresShown )	{
			if (score != null) {
				viewRank.setText("" + (position + 1));				
				// getResult() gives a Double; intValue drops any fraction, so 1234.0 shows as
				// 1234.
				int varInt = score.getResult().intValue();
				viewScore.setText("" + varInt);

				if (varInt != 0) {
					// Local scores carry no user, so the session user's login is shown; a 0 marks
					// an empty slot.
					viewLogin.setText(Session.getCurrentSession().getUser().getLogin());
				}
				else {
					viewLogin.setText("");
				}
			}			
		}		
		else {
			// Otherwise the rank comes from the score itself, and a score with no user shows an
			// empty login.
			if ( score != null ) {
				viewRank.setText(score.getRank() + "");
                User user = score.getUser();
				viewLogin.setText(user != null ? user.getLogin() : "");
				viewScore.setText("" + score.getResult().intValue());
			 }
		}

		   
		// The flag passed to markOwnRow is a non-zero result in localScoresShown mode, and otherwise whether the
		// row's user is the session user. A null score or user gives false.
		if (score != null)
		{
			if (activity.localScoresShown)
			{
				HighscoreActivity.markOwnRow(view, score.getResult().intValue() != 0);
			}
			else
			{
				User user = score.getUser();
				if (user != null)
				{
					// User equality, not the login text, decides the mark.
					HighscoreActivity.markOwnRow(view, score.getUser().equals(Session.getCurrentSession().getUser()));
				}
				else
				{
					HighscoreActivity.markOwnRow(view, false);
				}
			}
		}
		else
		{
			// A null score still resets the colour, so a recycled row never keeps an old mark.
			HighscoreActivity.markOwnRow(view, false);
		}

		return view;
	}

}
