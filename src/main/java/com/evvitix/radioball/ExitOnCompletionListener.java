/*
 * Finishes the activity held in GameActivity.instance when the watched player completes.
 */
package com.evvitix.radioball;

import android.media.MediaPlayer;

final class ExitOnCompletionListener implements MediaPlayer.OnCompletionListener {

	@Override
	public final void onCompletion(MediaPlayer player) {
		GameActivity.instance.finish();
	}
}
