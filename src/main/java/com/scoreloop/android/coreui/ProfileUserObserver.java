/*
 * Observer for ProfileActivity's userController, handling user loads, buddy changes and form
 * errors.
 */
package com.scoreloop.android.coreui;

import android.widget.ArrayAdapter;

import com.evvitix.radioball.R;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.util.ArrayList;

/**
 * Answers to ProfileActivity's userController. After loadUser, and after a buddy was added or
 * removed, the session user's details load (reconnect); then the user and the friends list show
 * and editing is on. Form errors put the last good login and e-mail back.
 */
final class ProfileUserObserver extends UserFormObserver {
  private ProfileActivity	activity;

  ProfileUserObserver(final ProfileActivity activity) {
    super(activity);
    this.activity = activity;
  }

  @Override
  public void onEmailAlreadyTaken(final UserController ctrlr) {
    // Each form error hands its own message to onUserRequestFailed.
    activity.onUserRequestFailed(R.string.sl_error_message_email_already_taken);
  }

  @Override
  public void onEmailInvalidFormat(final UserController ctrlr) {
    activity.onUserRequestFailed(R.string.sl_error_message_invalid_email_format);
  }

  @Override
  public void onUsernameAlreadyTaken(final UserController ctrlr) {
    activity.onUserRequestFailed(R.string.sl_error_message_name_already_taken);
  }

  @Override
  public void requestControllerDidReceiveResponse(final RequestController ctrlr) {
    // UserFormObserver's handling runs first, before the screen checks.
    super.requestControllerDidReceiveResponse(ctrlr);
    // Answers that arrive after the screen finished, or while it is inactive, are dropped.
    if (!activity.isFinishing() && activity.active) {
      final User user = Session.getCurrentSession().getUser();
      // A reload happens while loadState is STATE_PROFILE, or when the controller holds another
      // user, as after addAsBuddy or removeAsBuddy set it to the opponent; the controller is then
      // pointed back at the session user and reconnect loads again.
      if (activity.loadState == ProfileActivity.STATE_PROFILE || !user.equals(activity.userController.getUser())) {
        activity.userController.setUser(user);
        activity.reconnect();
      } else {
        activity.showUserInfo();
        // A copy, since the library refills the user's buddy list in place.
        activity.friendsList.setAdapter(new ArrayAdapter<User>(activity, android.R.layout.simple_list_item_1, new ArrayList<User>(user.getBuddyUsers())));
        // Editing turns on only after the user and the friends list are on screen.
        activity.enableEditing();
      }
    }
  }
}
