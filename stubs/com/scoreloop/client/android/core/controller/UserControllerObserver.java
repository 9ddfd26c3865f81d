/*
 * Stand-in for the outside online client library (com.scoreloop.client.android.core), which no
 * package registry serves. UserControllerObserver stands for the callbacks of a UserController, including
 * the refusals of a submitted login or e-mail.
 */
package com.scoreloop.client.android.core.controller;

public interface UserControllerObserver extends RequestControllerObserver {
  void onEmailAlreadyTaken(UserController controller);

  void onEmailInvalidFormat(UserController controller);

  void onUsernameAlreadyTaken(UserController controller);
}
