/*
 * Stand-in for the outside online client library (com.scoreloop.client.android.core), which no
 * package registry serves. Client stands for the library's start and stop in the game.
 */
package com.scoreloop.client.android.core.model;

import android.content.Context;

import com.scoreloop.client.android.core.server.GameServer;

public class Client {
  /** Starts the library for the game: the session (and the stand-in server) are ready after it. */
  public Client(final Context context, final String gameId, final String gameSecret) {
    // Context, game ID and secret go unused, unlike the real library.
    Session.getCurrentSession().getUser();
  }

  /** Stops the library: answers still on their way reach no observer. */
  public void shutdown() {
    GameServer.dropPendingAnswers();
  }
}
