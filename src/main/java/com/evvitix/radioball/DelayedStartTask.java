package com.evvitix.radioball;

final class DelayedStartTask implements Runnable {
    @Override
    public final void run() {
        // An interrupt only cuts the wait short; the calls below still run.
        try {
            Thread.sleep(2000L);
        }
        catch (InterruptedException ex) {}
        RadioBallGame.access$000();
        RadioBallGame.access$500(13, 0);
        RadioBallGame.access$100();
        // Same sequence as MusicEndListener, with the fourth call skipped in classic mode.
        if (!RadioBallGame.classicMode) {
            RadioBallGame.access$300();
        }
        RadioBallGame.access$400();
    }
}
