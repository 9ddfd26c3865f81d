/*
 * Resumes play when a dialog is cancelled, by clearing RadioBallGame's pause flag.
 */
package com.evvitix.radioball;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

	@Override
	public final void onCancel(DialogInterface dialog) {
		RadioBallGame.setPaused(false);
	}
}
