/*
 * Resubmits on a dialog click. It shows progress, then submits the score and level, with
 * ScoreRequestObserver handling the reply.
 */
package com.evvitix.radioball;

import android.content.DialogInterface;

import com.scoreloop.android.coreui.ChallengeHolder;

final class SubmitScoreRetryListener implements DialogInterface.OnClickListener {

    private GameActivity activity;

    SubmitScoreRetryListener(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.showSubmitProgress();
        ChallengeHolder.submitScore(RadioBallGame.getScore(), RadioBallGame.getLevel(), new ScoreRequestObserver(this.activity));
        int bestCombo = RadioBallGame.getBestCombo();
        // Only a positive best combo is sent, under the level plus three, and its outcome is
        // ignored.
        if(bestCombo > 0) {
            ChallengeHolder.submitScore(bestCombo, RadioBallGame.getLevel() + 3, new NoOpRequestObserver());
        }

    }
}
