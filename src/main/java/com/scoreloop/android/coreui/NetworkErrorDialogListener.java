/*
 * Handles the network-error dialog's buttons for a BaseCoreActivity: the exit button finishes it,
 * and the retry button calls its reconnect.
 */
package com.scoreloop.android.coreui;

import android.content.DialogInterface;

final class NetworkErrorDialogListener implements DialogInterface.OnClickListener {
  private BaseCoreActivity activity;
  
  NetworkErrorDialogListener(final BaseCoreActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(final DialogInterface dialog, final int id) {
    switch (id) {
      // BUTTON2 is the negative button and BUTTON1 the positive one.
      case DialogInterface.BUTTON2:
        activity.finish();
        break;
      case DialogInterface.BUTTON1:
        activity.reconnect();
        break;
      default:
        break;
    }
  }
}
