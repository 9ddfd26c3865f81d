/*
 * When a MediaPlayer finishes, runs the same start sequence as DelayedStartTask with no delay:
 * unpause, UI message 13, the go notice, the combo hint unless in classic mode, then started set
 * to true.
 */
package com.evvitix.radioball;

import android.media.MediaPlayer;

final class MusicEndListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer) {
        RadioBallGame.setPaused(false);
        RadioBallGame.sendUi(13, 0);
        RadioBallGame.showZoneNotice(RadioBallGame.ZONE_TEXT_GO);
        if (!RadioBallGame.classicMode) {
            RadioBallGame.showNotice(RadioBallGame.MSG_COMBO_HINT);
        }
        RadioBallGame.started = true;
    }
}
