/*
 * Handles the confirm dialog's buttons. The negative button leaves the game through
 * GameActivity.leaveGame, and the positive button resumes play by clearing RadioBallGame's pause
 * flag.
 */
package com.evvitix.radioball;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {

    private GameActivity activity;

    ConfirmDialogListener(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // BUTTON_POSITIVE unpauses the game. Any other button but BUTTON_NEGATIVE does nothing.
        switch(which) {
            // The negative case falls through only into default's break, so leaving the game never
            // unpauses.
            case DialogInterface.BUTTON_NEGATIVE:
                this.activity.leaveGame();
            default:
                break;
            case DialogInterface.BUTTON_POSITIVE:
                RadioBallGame.setPaused(false);
        }

    }
}
