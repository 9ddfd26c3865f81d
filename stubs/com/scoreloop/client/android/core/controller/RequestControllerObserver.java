/*
 * Stand-in for the outside online client library (com.scoreloop.client.android.core), which no
 * package registry serves. RequestControllerObserver stands for the callbacks that a request's answer
 * reaches, on the main looper.
 */
package com.scoreloop.client.android.core.controller;

public interface RequestControllerObserver {
  void requestControllerDidFail(RequestController controller, Exception exception);

  void requestControllerDidReceiveResponse(RequestController controller);
}
