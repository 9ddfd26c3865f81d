/*
 * Stand-in for the outside online client library (com.scoreloop.client.android.core), which no
 * package registry serves. UsersController stands for the search of other players by login.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.core.server.GameServer;

import java.util.ArrayList;
import java.util.List;

public class UsersController extends RequestController {
  private int searchLimit = 25;
  private List<User> users = new ArrayList<User>();

  public UsersController(final RequestControllerObserver observer) {
    super(observer);
  }

  /** The most users a search returns (25 unless set). */
  public void setSearchLimit(final int searchLimit) {
    this.searchLimit = searchLimit;
  }

  /** The stand-in server holds one game, so a global search finds the same users as a local one. */
  public void setSearchesGlobal(final boolean global) {
  }

  /**
   * Finds the other users whose login contains the text, ignoring case; a blank text finds
   * nobody.
   */
  public void searchByLogin(final String text) {
    final int limit = searchLimit;
    send(sender -> {
      users = GameServer.searchByLogin(sender, text, limit);
      return null;
    });
  }

  /** The last search's users; empty before the first answer. */
  public List<User> getUsers() {
    return users;
  }
}
