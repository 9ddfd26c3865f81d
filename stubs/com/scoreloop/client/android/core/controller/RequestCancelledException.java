/*
 * Stand-in for the outside online client library (com.scoreloop.client.android.core), which no
 * package registry serves. RequestCancelledException stands for the failure of a request that was
 * cancelled; this stand-in cancels none, it drops the answers pending at shutdown instead.
 */
package com.scoreloop.client.android.core.controller;

public class RequestCancelledException extends Exception {
  private static final long serialVersionUID = 1L;
}
