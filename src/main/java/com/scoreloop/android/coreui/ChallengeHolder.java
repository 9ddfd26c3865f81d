/*
 * Static store shared by the game and the coreui screens; nothing is saved, so values last only as
 * long as the process. List and dialog listeners call setOpponent, OpenChallengeClickListener and
 * ChallengeDecisionObserver call submitChallenge, and the game side reads the challenge back and
 * submits scores. shutdown releases the client and allows a later startClient.
 */
package com.scoreloop.android.coreui;

import android.content.Context;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UserControllerObserver;
import com.scoreloop.client.android.core.model.Challenge;
import com.scoreloop.client.android.core.model.Client;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.User;

/**
 * Holds the online state that the game and the core screens share: the client library, the
 * opponent picked for a direct challenge and the challenge about to be played.
 */
public final class ChallengeHolder {
  /**
   * Null before startClient and after shutdown.
   */
  private static Client client;
  /**
   * Stays set until replaced; nothing here clears it.
   */
  private static User opponent;
  /**
   * Null when no challenge is held; hasChallenge tests exactly this.
   */
  private static Challenge challenge;

  /**
   * Never instantiated; all members are static.
   */
  private ChallengeHolder() {
  }

  /**
   * Starts the client library for the game.
   */
  public static void startClient(final Context context, final String gameId, final String secret) {
    client = new Client(context, gameId, secret);
  }

  /**
   * Loads the session user, so the session is authenticated once the answer is in. A failure
   * leaves it unauthenticated; the screens load the user again themselves.
   */
  public static void loadSessionUser() {
    // The controller is not kept and the observer ignores every answer, so the call's only lasting
    // effect is on the library's session.
    new UserController(new UserControllerObserver() {
      @Override
      public void onEmailAlreadyTaken(final UserController controller) {
      }

      @Override
      public void onEmailInvalidFormat(final UserController controller) {
      }

      @Override
      public void onUsernameAlreadyTaken(final UserController controller) {
      }

      @Override
      public void requestControllerDidFail(final RequestController controller, final Exception exception) {
      }

      @Override
      public void requestControllerDidReceiveResponse(final RequestController controller) {
      }
    }).loadUser();
  }

  /**
   * Shuts the client library down (the game's onDestroy).
   */
  public static void shutdown() {
    // The null check makes shutdown do nothing before startClient or when called twice.
    if (client != null) {
      client.shutdown();
      // Clearing the field lets a later startClient build a new client.
      client = null;
    }
  }

  /**
   * Keeps the opponent that the direct challenge dialog (id 1) shows.
   */
  public static void setOpponent(final User user) {
    opponent = user;
  }

  public static User getOpponent() {
    return opponent;
  }

  /**
   * Holds the challenge to be played; GameActivity plays it and submits it with the score.
   */
  public static void submitChallenge(final Challenge c) {
    challenge = c;
  }

  /**
   * The held challenge, or null.
   */
  public static Challenge getChallenge() {
    return challenge;
  }

  /**
   * Whether a challenge is held.
   */
  public static boolean hasChallenge() {
    return challenge != null;
  }

  /**
   * Drops the held challenge.
   */
  public static void clearChallenge() {
    challenge = null;
  }

  /**
   * Submits a score of result in the mode for the session user; the answer goes to observer.
   */
  public static void submitScore(final int result, final int mode, final RequestControllerObserver observer) {
    // The int result becomes a Double, e.g. 250 gives 250.0; the second constructor argument is
    // null.
    final Score score = new Score(Double.valueOf(result), null);
    score.setMode(mode);
    // The controller is not kept; the observer alone gets the answer or the failure.
    new ScoreController(observer).submitScore(score);
  }
}
