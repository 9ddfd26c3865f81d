/*
 * Reports ChallengeController results back to a BaseCoreActivity. Each callback first checks that
 * the activity is neither finishing nor past onDestroy (active false), so nothing is shown on a
 * dead screen. Refusals and a low balance become toasts. A failed request hides progress and opens
 * network-error dialog 0, and any response hides progress.
 */
package com.scoreloop.android.coreui;

import com.evvitix.radioball.R;
import com.scoreloop.client.android.core.controller.ChallengeController;
import com.scoreloop.client.android.core.controller.ChallengeControllerObserver;
import com.scoreloop.client.android.core.controller.RequestController;

class ChallengeObserver implements ChallengeControllerObserver {

  private BaseCoreActivity	activity;

  ChallengeObserver(final BaseCoreActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onCannotAcceptChallenge(final ChallengeController aController) {
    if (!activity.isFinishing() && activity.active) {
      activity.showToast(R.string.sl_error_message_cannot_accept_challenge);
    }
  }

  @Override
  public void onCannotRejectChallenge(final ChallengeController aController) {
    if (!activity.isFinishing() && activity.active) {
      activity.showToast(R.string.sl_error_message_cannot_reject_challenge);
    }
  }

  @Override
  public void onInsufficientBalance(final ChallengeController aController) {
    if (!activity.isFinishing() && activity.active) {
      activity.showToast(R.string.sl_error_message_insufficient_balance);
    }
  }

  @Override
  public void requestControllerDidFail(final RequestController requestController, final Exception exception) {
    if (!activity.isFinishing() && activity.active) {
      activity.setProgressVisible(false);
      // A cancelled request only hides progress and opens no retry dialog.
      if (!BaseCoreActivity.isCancelled(exception)) {
        activity.showDialog(0);
      }
    }
  }

  @Override
  public void requestControllerDidReceiveResponse(final RequestController aRequestController) {
    if (!activity.isFinishing() && activity.active) {
      activity.setProgressVisible(false);
    }
  }
}
