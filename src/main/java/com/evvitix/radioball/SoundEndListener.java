package com.evvitix.radioball;

import android.media.MediaPlayer;

final class SoundEndListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer) {
        // Runs one call only, with arguments 2 and 0.
        RadioBallGame.sendUi(2, 0);
    }
}
