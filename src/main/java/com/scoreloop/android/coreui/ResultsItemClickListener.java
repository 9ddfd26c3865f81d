/*
 * Item click handler for ProfileActivity's search results list.
 */
package com.scoreloop.android.coreui;

import android.view.View;
import android.widget.AdapterView;

import com.scoreloop.client.android.core.model.User;

/**
 * The tapped search result becomes ChallengeHolder's opponent; dialog 12 then offers add friend or challenge.
 */
final class ResultsItemClickListener implements AdapterView.OnItemClickListener {
  private ProfileActivity	activity;

  ResultsItemClickListener(final ProfileActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
    // The cast matches the User adapter that ProfileUsersObserver sets; the opponent is stored
    // before dialog 12 opens, so its buttons act on that user.
    ChallengeHolder.setOpponent((User) parent.getItemAtPosition(position));
    activity.showDialog(12);
  }
}
