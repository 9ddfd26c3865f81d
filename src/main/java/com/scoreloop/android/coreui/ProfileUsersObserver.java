/*
 * Observer for ProfileActivity's user search, answering through usersController.
 */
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
    // Answers that arrive after the screen finished, or while it is inactive, are dropped.
    if (!activity.isFinishing() && activity.active) {
      activity.setProgressVisible(false);
      // An empty adapter clears the previous results before the error shows.
      activity.resultsList.setAdapter(new ArrayAdapter<User>(activity, android.R.layout.simple_list_item_1));
      activity.showSearchError(R.string.sl_error_message_network);
    }
  }

  @Override
  public void requestControllerDidReceiveResponse(final RequestController ctrlr) {
    if (!activity.isFinishing() && activity.active) {
      activity.setProgressVisible(false);
      // Results go in as User items, which ResultsItemClickListener casts back.
      activity.resultsList.setAdapter(new ArrayAdapter<User>(activity, android.R.layout.simple_list_item_1, activity.usersController.getUsers()));
      // An empty result still gets its adapter above, so old rows are cleared before the message.
      if (activity.usersController.getUsers().isEmpty()) {
        activity.showSearchError(R.string.sl_error_message_no_user_found);
      }
    }
  }
}
