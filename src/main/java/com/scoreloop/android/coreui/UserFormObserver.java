/*
 * Turns UserController results into feedback on a BaseCoreActivity. Every callback does nothing
 * once the activity is finishing or past onDestroy. A taken e-mail, a bad e-mail format and a
 * taken name each show a toast. A failed request hides progress and opens network-error dialog 0
 * unless it was cancelled, and any response hides progress.
 */
package com.scoreloop.android.coreui;

import com.evvitix.radioball.R;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UserControllerObserver;

class UserFormObserver implements UserControllerObserver {
  private BaseCoreActivity	activity;

  UserFormObserver(final BaseCoreActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onEmailAlreadyTaken(final UserController ctrlr) {
    if (!activity.isFinishing() && activity.active) {
      activity.showToast(R.string.sl_error_message_email_already_taken);
    }
  }

  @Override
  public void onEmailInvalidFormat(final UserController ctrlr) {
    if (!activity.isFinishing() && activity.active) {
      activity.showToast(R.string.sl_error_message_invalid_email_format);
    }
  }

  @Override
  public void onUsernameAlreadyTaken(final UserController ctrlr) {
    if (!activity.isFinishing() && activity.active) {
      activity.showToast(R.string.sl_error_message_name_already_taken);
    }
  }

  @Override
  public void requestControllerDidFail(final RequestController ctrlr, final Exception e) {
    if (!activity.isFinishing() && activity.active) {
      activity.setProgressVisible(false);
      // Dialog 0 offers exit or retry, and retry calls the activity's reconnect.
      if (!BaseCoreActivity.isCancelled(e)) {
        activity.showDialog(0);
      }
    }
  }

  @Override
  public void requestControllerDidReceiveResponse(final RequestController ctrlr) {
    if (!activity.isFinishing() && activity.active) {
      activity.setProgressVisible(false);
    }
  }
}
