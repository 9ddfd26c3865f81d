package com.scoreloop.android.coreui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.scoreloop.client.android.core.model.User;

import java.util.List;

/**
 * Plain list rows, each showing a user's login (friends and search results).
 */
final class UserListAdapter extends ArrayAdapter<User> {

  UserListAdapter(final Context context, final List<User> users) {
    super(context, android.R.layout.simple_list_item_1, users);
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    final TextView view = (TextView) super.getView(position, convertView, parent);
    view.setText(getItem(position).getLogin());
    return view;
  }
}
