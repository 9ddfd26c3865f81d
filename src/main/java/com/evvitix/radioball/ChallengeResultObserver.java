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

	private GameActivity activity;
	
	ChallengeResultObserver(GameActivity paramGameActivity) {
		activity = paramGameActivity;
	}

	@Override
	public final void onCannotAcceptChallenge(
			ChallengeController paramChallengeController) {
	}

	@Override
	public final void onCannotRejectChallenge(
			ChallengeController paramChallengeController) {
	}

	@Override
	public final void onInsufficientBalance(
			ChallengeController paramChallengeController) {
	}

	@Override
	public final void requestControllerDidFail(
			RequestController paramRequestController, Exception paramException) {
	    // A finishing activity cannot show a dialog, so a response that arrives late is dropped.
	    if (activity.isFinishing()) {
	    	return;
	    }

	    activity.dismissProgress();
	    // After a failure, dialog 4 opens with resultMessage set to null.
	    activity.resultMessage = null;
	    activity.showDialog(4);
	    if (paramException != null) {
	    	paramException.printStackTrace();
	    }
	}

	@Override
	public final void requestControllerDidReceiveResponse(
			RequestController paramRequestController) {
		if (activity.isFinishing() ) {
			return;
		}
			
		Challenge localChallenge = ((ChallengeController)paramRequestController).getChallenge();
		
		// A complete challenge has both scores. Which one is "mine" depends on whether the session
		// user is the contender or the contestant.
		if (localChallenge.isComplete()) {
			boolean won = localChallenge.isWinner(Session.getCurrentSession().getUser());
			int my_score;
			int others_score;
			String others_login;
			String stakeText;
	      // The opponent's login and score come from the side the session user is not on.
	      if (Session.getCurrentSession().getUser().equals(localChallenge.getContender()))
	      {
	         my_score = localChallenge.getContenderScore().getResult().intValue();
	         others_score = localChallenge.getContestantScore().getResult().intValue();
	         others_login = localChallenge.getContestant().getLogin();
	      }
	      else
	      {
	    	 my_score = localChallenge.getContestantScore().getResult().intValue();
	         others_score = localChallenge.getContenderScore().getResult().intValue();
	         others_login = localChallenge.getContender().getLogin();
	      }
	      // The winning text names both the stake and the prize. The losing text names only the
	      // stake.
	      if (won)
	      {
	    	  stakeText = activity.getString(R.string.sl_challenge_stake_won_format, new Object[] { ChallengeActivity.formatStake(activity, localChallenge.getStake()), ChallengeActivity.formatStake(activity, localChallenge.getPrize()) });
	    	  activity.resultMessage = activity.getString(R.string.sl_challenge_results_complete_message_format, new Object[] {activity.getString(R.string.sl_win), Integer.valueOf(my_score), others_login, Integer.valueOf(others_score), stakeText});
	      }
	      else
	      {
	    	  stakeText = activity.getString(R.string.sl_challenge_stake_lost_format, new Object[] { ChallengeActivity.formatStake(activity, localChallenge.getStake()) });
	    	  activity.resultMessage = activity.getString(R.string.sl_challenge_results_complete_message_format, new Object[] { activity.getString(R.string.sl_lose), Integer.valueOf(my_score), others_login, Integer.valueOf(others_score), stakeText });
	      }
	    }
		else if ( localChallenge.isOpen() || localChallenge.isAssigned() )
		{
			activity.resultMessage = activity.getString(R.string.sl_challenge_results_message_format, new Object[] { Integer.valueOf(localChallenge.getContenderScore().getResult().intValue())});
		}
		else
		{
			// Any other challenge state clears the message and returns without showing a dialog.
			activity.resultMessage = null;
			return;
		}
		// Only complete, open or assigned challenges get here.
		activity.dismissProgress();
		activity.showDialog(4);
	}
}
