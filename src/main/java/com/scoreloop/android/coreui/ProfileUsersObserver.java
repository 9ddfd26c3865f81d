package com.scoreloop.android.coreui;

import android.widget.ArrayAdapter;

import com.evvitix.radioball.R;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.model.User;

/**
 * Search answers fill the results list; no user found or a failure shows the results error.
 */
final class ProfileUsersObserver implements RequestControllerObserver {
  private ProfileActivity	activity;

  ProfileUsersObserver(final ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public void requestControllerDidFail(final RequestController ctrlr, final Exception e) {
    if (!activity.isFinishing() && activity.active) {
      activity.setProgressVisible(false);
      activity.showSearchError(R.string.sl_error_message_network);
    }
  }

  @Override
  public void requestControllerDidReceiveResponse(final RequestController ctrlr) {
    if (!activity.isFinishing() && activity.active) {
      activity.setProgressVisible(false);
      activity.resultsList.setAdapter(new ArrayAdapter<User>(activity, android.R.layout.simple_list_item_1, activity.usersController.getUsers()));
      // 0 keeps the layout's own text of results_error, which tells that no user was found.
      if (activity.usersController.getUsers().isEmpty()) {
        activity.showSearchError(0);
      }
    }
  }
}
