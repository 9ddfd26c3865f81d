/*
 * Stand-in for the outside online client library (com.scoreloop.client.android.core), which no
 * package registry serves. User stands for the client's copy of a player known to the game
 * server: login, e-mail, and what a load filled in (detail, buddies).
 */
package com.scoreloop.client.android.core.model;

import java.util.ArrayList;
import java.util.List;

public class User {
  private final String identifier;
  private String login;
  private String emailAddress;
  private UserDetail detail;
  private final List<User> buddyUsers = new ArrayList<User>();

  /** Stand-in internal: users are made by the stand-in game server, never by the game. */
  public User(final String identifier) {
    this.identifier = identifier;
  }

  public String getIdentifier() {
    return identifier;
  }

  public String getLogin() {
    return login;
  }

  public void setLogin(final String login) {
    this.login = login;
  }

  public String getEmailAddress() {
    return emailAddress;
  }

  public void setEmailAddress(final String emailAddress) {
    this.emailAddress = emailAddress;
  }

  /** Null until a UserController loaded this user's detail. */
  public UserDetail getDetail() {
    return detail;
  }

  /** Stand-in internal: set by the stand-in game server. */
  public void setDetail(final UserDetail detail) {
    this.detail = detail;
  }

  /** The buddies as last loaded (UserController.loadUserDetail) or changed (addAsBuddy, removeAsBuddy). */
  public List<User> getBuddyUsers() {
    return buddyUsers;
  }

  @Override
  public boolean equals(final Object other) {
    return other instanceof User && identifier.equals(((User) other).identifier);
  }

  @Override
  public int hashCode() {
    return identifier.hashCode();
  }

  /** The login, so that plain list rows show it. */
  @Override
  public String toString() {
    return login;
  }
}
