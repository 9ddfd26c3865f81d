/*
 * Blocks the calling thread for two seconds (an interrupt just ends the wait early), then unpauses
 * the game, sends UI message 13, shows the go notice, adds the combo hint outside classic mode and
 * marks the game started.
 */
package com.evvitix.radioball;

final class DelayedStartTask implements Runnable {
    @Override
    public final void run() {
        try {
            Thread.sleep(2000L);
        }
        catch (InterruptedException ex) {}
        RadioBallGame.setPaused(false);
        RadioBallGame.sendUi(13, 0);
        RadioBallGame.showZoneNotice(RadioBallGame.ZONE_TEXT_GO);
        if (!RadioBallGame.classicMode) {
            RadioBallGame.showNotice(RadioBallGame.MSG_COMBO_HINT);
        }
        RadioBallGame.started = true;
    }
}
