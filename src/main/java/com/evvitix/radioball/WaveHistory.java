/*
 * Keeps the last 44 three-float entries in a fixed 132-float ring and reads fixed slots relative
 * to the write position. push overwrites the oldest entry, and the interpolate methods blend the
 * first or second float of two entries, weighted by a third float. peek reads one float from a
 * later entry. clear zeroes the ring and resets the position.
 */
package com.evvitix.radioball;

/**
 * Ring buffer of recent samples, three floats per entry.
 */
public final class WaveHistory {
    private static float[] fifo;
    /**
     * Index of the oldest entry, the next to be overwritten; always a multiple of 3 from 0 to 129.
     */
    private static int fifoPos;

    static {
        WaveHistory.fifo = new float[132];
    }

    static void push(final float[] array) {
        for (int i = 0; i < 3; ++i) {
            fifo[fifoPos + i] = array[i];
        }
        if ((fifoPos += 3) > 131) {
            fifoPos = 0;
        }
    }

    static float interpolate(final float position) {
        // Slot +5 is the third float of the second-oldest entry; slots +6 and +9 are the first
        // floats of the third- and fourth-oldest. One subtraction of 132 is enough because fifoPos
        // + 9 is at most 138.
        int index = fifoPos + 5;
        if (index > 131) {
            index -= 132;
        }
        final float offset = fifo[index] - position;
        int currentIndex = fifoPos + 6;
        if (currentIndex > 131) {
            currentIndex -= 132;
        }
        final float current = fifo[currentIndex];
        int nextIndex = fifoPos + 9;
        if (nextIndex > 131) {
            nextIndex -= 132;
        }
        // Weight offset / 6: current 2, next 8 and offset 3 give 5; offsets outside 0..6
        // extrapolate instead of clamping.
        return current * (6.0f - offset) / 6.0f + fifo[nextIndex] * offset / 6.0f;
    }

    static float interpolatePeak(final float position) {
        int index = fifoPos + 5;
        if (index > 131) {
            index -= 132;
        }
        final float offset = fifo[index] - position;
        int currentIndex = fifoPos + 7;
        if (currentIndex > 131) {
            currentIndex -= 132;
        }
        final float current = fifo[currentIndex];
        int nextIndex = fifoPos + 10;
        if (nextIndex > 131) {
            nextIndex -= 132;
        }
        final float next = fifo[nextIndex];
        final float difference = current - next;
        // Same blend on the second floats, plus their absolute difference, which interpolateDip
        // subtracts instead; current 2, next 8 and offset 3 give 5 + 6 = 11 here and -1 there.
        return offset * next / 6.0f + current * (6.0f - offset) / 6.0f + ((difference < 0.0f) ? (-difference) : difference);
    }

    static float interpolateDip(final float position) {
        int index = fifoPos + 5;
        if (index > 131) {
            index -= 132;
        }
        final float offset = fifo[index] - position;
        int currentIndex = fifoPos + 7;
        if (currentIndex > 131) {
            currentIndex -= 132;
        }
        final float current = fifo[currentIndex];
        int nextIndex = fifoPos + 10;
        if (nextIndex > 131) {
            nextIndex -= 132;
        }
        final float next = fifo[nextIndex];
        final float difference = current - next;
        return offset * next / 6.0f + current * (6.0f - offset) / 6.0f - ((difference < 0.0f) ? (-difference) : difference);
    }

    static void clear() {
        fifoPos = 0;
        for (int i = 0; i < 132; ++i) {
            fifo[i] = 0.0f;
        }
    }

    static float peek() {
        // Slot +28 is the second float of the tenth-oldest entry.
        int index = fifoPos + 27 + 1;
        if (index > 131) {
            index -= 132;
        }
        return fifo[index];
    }
}
