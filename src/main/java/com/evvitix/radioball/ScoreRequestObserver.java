/*
 * Reports how a score submission ended. Both callbacks first close the progress dialog. Failure
 * then opens the retry dialog, and success shows a short toast.
 */
package com.evvitix.radioball;

import android.widget.Toast;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;

/**
 * Observer for tracking submit scores request.
 */
final class ScoreRequestObserver implements RequestControllerObserver {

	private GameActivity activity;

	/**
	 * Observer constructor.
	 * 
	 * @param activity
	 *            the activity
	 */
	ScoreRequestObserver(GameActivity activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public final void requestControllerDidFail(RequestController controller,
			Exception e) {
		// The callback does nothing once the activity is finishing, so no dialog or toast targets
		// a closing window.
		if (!activity.isFinishing()) {
			activity.dismissProgress();
			activity.showDialog(GameActivity.DIALOG_RETRY_SUBMIT);
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void requestControllerDidReceiveResponse(
			RequestController controller) {
		if (!activity.isFinishing()) {
			activity.dismissProgress();
			Toast.makeText(activity, R.string.sl_submit_success,
					Toast.LENGTH_SHORT).show();
		}
	}

}
