package com.evvitix.radioball;

import java.util.Comparator;

/**
 * Sorts actors by depth, so the one with the smaller depth comes first.
 */
final class DepthComparator implements Comparator {

    public final int compare(Object first, Object second) {
        Actor firstActor = (Actor)first;
        Actor secondActor = (Actor)second;
        return Float.compare(firstActor.depth, secondActor.depth);
    }
}
