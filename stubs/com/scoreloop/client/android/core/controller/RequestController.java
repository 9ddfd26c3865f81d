/*
 * Stand-in for the outside online client library (com.scoreloop.client.android.core), which no
 * package registry serves. RequestController stands for the base of the controllers: each request goes to
 * the game server (here the in-memory stand-in) and its answer reaches the observer later, posted
 * to the main looper, never inside the call.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.core.server.GameServer;

import java.io.IOException;
import java.util.function.Function;

public abstract class RequestController {
  private final RequestControllerObserver observer;

  protected RequestController(final RequestControllerObserver observer) {
    this.observer = observer;
  }

  /**
   * Sends a request made by the user signed in now. The server does the work when the answer
   * is due, on the main looper; work returns null for a plain response, or the name of the
   * observer callback that refuses the request (see refuse). A request that the server finds
   * malformed fails with the server's exception.
   */
  final void send(final Function<User, String> work) {
    final User sender = Session.getCurrentSession().getUser();
    final boolean fail = GameServer.takeFailure();
    GameServer.post(() -> {
      if (fail) {
        observer.requestControllerDidFail(this, new IOException("game server unreachable"));
        return;
      }
      final String refusal;
      try {
        refusal = work.apply(sender);
      } catch (final IllegalArgumentException | IllegalStateException e) {
        observer.requestControllerDidFail(this, e);
        return;
      }
      if (refusal == null) {
        observer.requestControllerDidReceiveResponse(this);
      } else {
        refuse(refusal);
      }
    });
  }

  /** Calls the observer callback named by the server's refusal; only some controllers have any. */
  void refuse(final String callback) {
    throw new IllegalStateException("no callback " + callback);
  }
}
