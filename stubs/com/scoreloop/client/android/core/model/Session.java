/*
 * Stand-in for the outside online client library (com.scoreloop.client.android.core), which no
 * package registry serves. Session stands for the device's session with the game server: who is
 * signed in, that player's balance, and the server's challenge stakes.
 */
package com.scoreloop.client.android.core.model;

import com.scoreloop.client.android.core.server.GameServer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {
  private static final Session current = new Session();

  private static final List<Money> stakes;

  static {
    final List<Money> list = new ArrayList<Money>();
    for (final int hundredths : new int[] { 100, 500, 1000, 2500, 5000 }) {
      list.add(new Money(BigDecimal.valueOf(hundredths)));
    }
    stakes = Collections.unmodifiableList(list);
  }

  private Session() {
  }

  /** The one session; it exists before any Client is made. */
  public static Session getCurrentSession() {
    return current;
  }

  /** The signed-in user (the stand-in server's GameServer.signInAs changes it). */
  public User getUser() {
    return GameServer.sessionUser();
  }

  /** True once a UserController has loaded the signed-in user. */
  public boolean isAuthenticated() {
    return GameServer.isSessionUserLoaded();
  }

  /** The signed-in user's balance on the server, in hundredths. */
  public Money getBalance() {
    return GameServer.sessionBalance();
  }

  /** The stakes a challenge may have, smallest first; the larger ones exceed a new balance. */
  public List<Money> getChallengeStakes() {
    return stakes;
  }

  /** Where play money is bought: a page on this machine's loopback address. */
  public String getPaymentURL() {
    return "http://127.0.0.1/payment?user=" + getUser().getIdentifier();
  }
}
