package com.evvitix.radioball;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {

    private GameActivity activity;

    ConfirmDialogListener(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // -1 is DialogInterface.BUTTON_POSITIVE and unpauses the game. -2 is BUTTON_NEGATIVE. Any
        // other button does nothing.
        switch(which) {
            case -2:
                this.activity.leaveGame();
            default:
                break;
            case -1:
                RadioBallGame.setPaused(false);
        }

    }
}
