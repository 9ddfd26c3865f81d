/*
 * Dialog button handler for ProfileActivity, acting on the opponent that a list click stored in
 * ChallengeHolder beforehand.
 */
package com.scoreloop.android.coreui;

import android.content.DialogInterface;

final class RemoveOrChallengeDialogListener implements DialogInterface.OnClickListener {
  private ProfileActivity	activity;

  RemoveOrChallengeDialogListener(final ProfileActivity activity) {
    this.activity = activity;
  }

  /**
   * The positive button removes ChallengeHolder's opponent as buddy through userController; the neutral
   * button opens the direct challenge dialog 1.
   */
  @Override
  public final void onClick(final DialogInterface dialogInterface, final int which) {
    switch (which) {
      case DialogInterface.BUTTON1:
        activity.setProgressVisible(true);
        // The controller is pointed at the opponent first, so removeAsBuddy acts on them;
        // ProfileUserObserver then finds a user other than the session user and reloads.
        activity.userController.setUser(ChallengeHolder.getOpponent());
        activity.userController.removeAsBuddy();
        break;
      case DialogInterface.BUTTON3:
        activity.showDialog(1);
        break;
      default:
        break;
    }
  }
}
