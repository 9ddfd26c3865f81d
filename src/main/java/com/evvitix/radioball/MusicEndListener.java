package com.evvitix.radioball;

import android.media.MediaPlayer;

final class MusicEndListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer) {
        // Same calls, in the same order, as DelayedStartTask, without its wait.
        RadioBallGame.access$000();
        RadioBallGame.access$500(13, 0);
        RadioBallGame.access$100();
        if (!RadioBallGame.classicMode) {
            RadioBallGame.access$300();
        }
        RadioBallGame.access$400();
    }
}
