/*
 * Abstract base for scene objects with a position, depth, type and state flags; subclasses supply
 * hit testing, per-frame update, drawing, spawning and activation, sharing one static Random and
 * one cull depth.
 */
package com.evvitix.radioball;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public abstract class Actor {

    protected static float cullZ;
    protected static Random random;

    boolean active;
    boolean animating;
    boolean hidden;

    float x;
    float y;
    float depth;

    int type;

    public Actor() {
    }

    public Actor(int type) {
        this.type = type;
    }

    static void releaseRandom() {
        Actor.random = null;
    }

    static void setRandom(Random random) {
        Actor.random = random;
    }

    abstract int hitTest(float x, float y, float z);

    protected final void setCullDistance(float distance) {
        // Example: depth -50 and distance 20 give cullZ -73; the value is static, so the last
        // caller sets it for every actor.
        cullZ = depth - distance - 3.0f;
    }

    abstract void update(long delta, float viewZ);

    abstract void draw(GL10 gl);

    abstract boolean trySpawn(float x, float y, float depth, int kind);

    abstract void activate();
}
