/*
 * Orders actors by ascending depth with Float.compare, which places NaN after every number.
 */
package com.evvitix.radioball;

import java.util.Comparator;

/**
 * Sorts actors by depth, so the one with the smaller depth comes first.
 */
final class DepthComparator implements Comparator<Actor> {

    public final int compare(Actor first, Actor second) {
        return Float.compare(first.depth, second.depth);
    }
}
