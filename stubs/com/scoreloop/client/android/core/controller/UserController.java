/*
 * Stand-in for the outside online client library (com.scoreloop.client.android.core), which no
 * package registry serves. UserController stands for the requests on one user: load it (with its detail
 * and buddies), submit the signed-in user's login and e-mail, add or remove it as a buddy.
 */
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;
import com.scoreloop.client.android.core.server.GameServer;

public class UserController extends RequestController {
  private final UserControllerObserver observer;
  private User user;

  public UserController(final UserControllerObserver observer) {
    super(observer);
    this.observer = observer;
  }

  public void setUser(final User user) {
    this.user = user;
  }

  /** The user set, or else the signed-in user. */
  public User getUser() {
    return user != null ? user : Session.getCurrentSession().getUser();
  }

  /** Fills login and e-mail; loading the signed-in user authenticates the session. */
  public void loadUser() {
    final User u = getUser();
    send(sender -> {
      GameServer.loadUser(sender, u, false);
      return null;
    });
  }

  /** Like loadUser, and also fills getDetail() and the buddy list. */
  public void loadUserDetail() {
    final User u = getUser();
    send(sender -> {
      GameServer.loadUser(sender, u, true);
      return null;
    });
  }

  /** Submits the signed-in user's login and e-mail as edited on its User. */
  public void submitUser() {
    send(sender -> GameServer.submitUser(sender));
  }

  /** This controller's user becomes a buddy of the signed-in user. */
  public void addAsBuddy() {
    final User u = getUser();
    send(sender -> {
      GameServer.setBuddy(sender, u, true);
      return null;
    });
  }

  /** This controller's user stops being a buddy of the signed-in user. */
  public void removeAsBuddy() {
    final User u = getUser();
    send(sender -> {
      GameServer.setBuddy(sender, u, false);
      return null;
    });
  }

  @Override
  void refuse(final String callback) {
    switch (callback) {
      case "onEmailAlreadyTaken":
        observer.onEmailAlreadyTaken(this);
        break;
      case "onEmailInvalidFormat":
        observer.onEmailInvalidFormat(this);
        break;
      case "onUsernameAlreadyTaken":
        observer.onUsernameAlreadyTaken(this);
        break;
      default:
        super.refuse(callback);
    }
  }
}
