package com.evvitix.radioball;

import android.content.DialogInterface;

import com.scoreloop.android.coreui.ChallengeHolder;

final class SubmitScoreListener implements DialogInterface.OnClickListener {

    private GameActivity activity;

    SubmitScoreListener(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    /**
     * Passes the score and level to ChallengeHolder.submitScore. A positive best combo is passed again with the level plus
     * 3, so level 2 becomes 5.
     */
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.showSubmitProgress();
        ChallengeHolder.submitScore(RadioBallGame.getScore(), RadioBallGame.getLevel(), new ScoreRequestObserver(this.activity));
        int bestCombo = RadioBallGame.getBestCombo();
        if(bestCombo > 0) {
            ChallengeHolder.submitScore(bestCombo, RadioBallGame.getLevel() + 3, new NoOpRequestObserver());
        }

    }
}
