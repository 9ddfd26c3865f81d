/*
 * Ignores the outcome of a request, since both callbacks are empty. It suits submissions whose
 * result is never shown, such as the best-combo score.
 */
package com.evvitix.radioball;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;

final class NoOpRequestObserver implements RequestControllerObserver {

    public final void requestControllerDidFail(RequestController controller, Exception exception) {
    }

    public final void requestControllerDidReceiveResponse(RequestController controller) {
    }
}
