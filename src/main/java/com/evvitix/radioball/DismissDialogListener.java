package com.evvitix.radioball;

import android.content.DialogInterface;

import com.scoreloop.android.coreui.ChallengeHolder;

final class DismissDialogListener implements DialogInterface.OnClickListener {

    private GameActivity activity;

    DismissDialogListener(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    /**
     * ChallengeHolder.clearChallenge() runs before the activity helper, and the button pressed does not change anything.
     */
    public final void onClick(DialogInterface dialog, int which) {
        ChallengeHolder.clearChallenge();
        this.activity.applyDifficulty();
    }
}
