/*
 * Turns the outcome of a challenge request into the text of GameActivity's results dialog. On a
 * response, it reads the challenge from the controller, works out which side the session user
 * played, and formats resultMessage from both scores, the opponent's login and the stake. On a
 * failure, it clears resultMessage. Each path writes resultMessage before calling showDialog, so
 * the dialog reads the message set here.
 */
package com.evvitix.radioball;

import com.scoreloop.android.coreui.ChallengeActivity;
import com.scoreloop.client.android.core.controller.ChallengeController;
import com.scoreloop.client.android.core.controller.ChallengeControllerObserver;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Session;

/**
 * Builds resultMessage from a ChallengeController response and shows dialog 4. The three
 * challenge-specific callbacks are ignored.
 */
final class ChallengeResultObserver implements ChallengeControllerObserver {

	/**
	 * resultMessage, dismissProgress and showDialog are all reached through this activity.
	 */
	private GameActivity activity;
	
	ChallengeResultObserver(GameActivity gameActivity) {
		activity = gameActivity;
	}

	@Override
	public final void onCannotAcceptChallenge(
			ChallengeController controller) {
	}

	@Override
	public final void onCannotRejectChallenge(
			ChallengeController controller) {
	}

	@Override
	public final void onInsufficientBalance(
			ChallengeController controller) {
	}

	@Override
	public final void requestControllerDidFail(
			RequestController controller, Exception exception) {
	    // Nothing is touched once the activity is finishing, so no dialog is shown on a closing
	    // screen.
	    if (activity.isFinishing()) {
	    	return;
	    }

	    activity.dismissProgress();
	    // After a failure, dialog 4 opens with resultMessage set to null.
	    activity.resultMessage = null;
	    activity.showDialog(GameActivity.DIALOG_SHOW_RESULTS);
	    if (exception != null) {
	    	exception.printStackTrace();
	    }
	}

	@Override
	public final void requestControllerDidReceiveResponse(
			RequestController controller) {
		if (activity.isFinishing() ) {
			return;
		}
			
		// The cast needs this observer to be registered with a ChallengeController; any other
		// RequestController would throw ClassCastException here.
		Challenge challenge = ((ChallengeController)controller).getChallenge();
		
		if (challenge.isComplete()) {
			boolean won = challenge.isWinner(Session.getCurrentSession().getUser());
			int my_score;
			int others_score;
			String others_login;
			String stakeText;
	      // Scores are taken relative to the session user. If the user is the contender, the
	      // user's score is the contender score and the opponent is the contestant; otherwise the
	      // two are swapped.
	      if (Session.getCurrentSession().getUser().equals(challenge.getContender()))
	      {
	         my_score = challenge.getContenderScore().getResult().intValue();
	         others_score = challenge.getContestantScore().getResult().intValue();
	         others_login = challenge.getContestant().getLogin();
	      }
	      else
	      {
	    	 my_score = challenge.getContestantScore().getResult().intValue();
	         others_score = challenge.getContenderScore().getResult().intValue();
	         others_login = challenge.getContender().getLogin();
	      }
	      if (won)
	      {
	    	  // A win shows both the stake and the prize, each formatted by
	    	  // ChallengeActivity.formatStake. A loss shows only the stake.
	    	  stakeText = activity.getString(R.string.sl_challenge_stake_won_format, new Object[] { ChallengeActivity.formatStake(activity, challenge.getStake()), ChallengeActivity.formatStake(activity, challenge.getPrize()) });
	    	  activity.resultMessage = activity.getString(R.string.sl_challenge_results_complete_message_format, new Object[] {activity.getString(R.string.sl_win), Integer.valueOf(my_score), others_login, Integer.valueOf(others_score), stakeText});
	      }
	      else
	      {
	    	  stakeText = activity.getString(R.string.sl_challenge_stake_lost_format, new Object[] { ChallengeActivity.formatStake(activity, challenge.getStake()) });
	    	  activity.resultMessage = activity.getString(R.string.sl_challenge_results_complete_message_format, new Object[] { activity.getString(R.string.sl_lose), Integer.valueOf(my_score), others_login, Integer.valueOf(others_score), stakeText });
	      }
	    }
		else if ( challenge.isOpen() || challenge.isAssigned() )
		{
			// An open or assigned challenge shows only the contender's score.
			activity.resultMessage = activity.getString(R.string.sl_challenge_results_message_format, new Object[] { Integer.valueOf(challenge.getContenderScore().getResult().intValue())});
		}
		else
		{
			// Any other state clears the message and returns before dismissProgress, so the
			// progress indicator stays up and no dialog opens.
			activity.resultMessage = null;
			return;
		}
		activity.dismissProgress();
		activity.showDialog(GameActivity.DIALOG_SHOW_RESULTS);
	}
}
