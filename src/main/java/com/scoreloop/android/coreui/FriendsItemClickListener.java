/*
 * Item click handler for ProfileActivity's friends list.
 */
package com.scoreloop.android.coreui;

import android.view.View;
import android.widget.AdapterView;

import com.scoreloop.client.android.core.model.User;

/**
 * The tapped friend becomes ChallengeHolder's opponent; dialog 13 then offers remove or challenge.
 */
final class FriendsItemClickListener implements AdapterView.OnItemClickListener {
  private ProfileActivity	activity;

  FriendsItemClickListener(final ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    // The cast relies on the list holding User items; the opponent is stored before dialog 13
    // opens, so its buttons act on that user.
    ChallengeHolder.setOpponent((User) parent.getItemAtPosition(position));
    activity.showDialog(13);
  }
}
