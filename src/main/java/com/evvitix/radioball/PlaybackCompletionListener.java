/*
 * Forwards a player's completion to the stored activity's onPlaybackComplete; the player argument
 * is not used.
 */
package com.evvitix.radioball;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    private GameActivity activity;

    PlaybackCompletionListener(GameActivity gameActivity) {
        this.activity = gameActivity;
    }

    public final void onCompletion(MediaPlayer player) {
        this.activity.onPlaybackComplete();
    }
}
