/*
 * Times and draws a short effect: a tinted quad whose alpha rises quickly, falls slowly and whose
 * size keeps growing, optionally topped by a TileQuad tile indexed by frame. start or resetVisible
 * picks a random frame time from the shared Random and derives the fade rate from it. update
 * advances alpha, scale and frame by elapsed milliseconds, and draw shows the effect until update
 * has marked it finished. The vertex and texture buffers are static and shared by every instance.
 */
package com.evvitix.radioball;

import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import unnamed.GlUtil;
import unnamed.TileQuad;

/**
 * A fading, growing quad plus a 16-frame tile animation. setRandom must be called before start or
 * resetVisible.
 */
public final class Explosion {
    /**
     * Shared by every instance; null until setRandom and again after releaseRandom.
     */
    private static Random random;
    private static final float[] vertices;
    private static final FloatBuffer vertexBuffer;
    private static final float[] uvs;
    private static final FloatBuffer uvBuffer;
    /**
     * Kept within 0 to 1 by update and used as the quad's alpha.
     */
    private float mAlpha;
    /**
     * Multiplies the size passed to draw; it only grows between starts.
     */
    private float scale;
    /**
     * Alpha change per millisecond while fading out, which is 1 / (16 × frameDuration).
     */
    private float fadeStep;
    private boolean fadingIn;
    private int frameTimer;
    /**
     * Tile index from 0 to 15.
     */
    private int frame;
    private int frameDuration;
    /**
     * Set by update once both animations end; cleared only by start and resetVisible.
     */
    private boolean finished;
    private float red;
    private float green;
    private float blue;

    public Explosion() {
        this(0.5f);
    }

    /**
     * Only red varies: green and blue are fixed at 0.5, so the default gives grey and 1.0 gives a
     * red tint.
     */
    public Explosion(final float red) {
        this.red = red;
        this.green = 0.5f;
        this.blue = 0.5f;
    }

    static void releaseRandom() {
        Explosion.random = null;
    }

    static void setRandom(final Random random) {
        Explosion.random = random;
    }

    /**
     * The quad spans ±1, so sizeX and sizeY act as half-extents. For example, scale 0.1 from start
     * with size 6 by 8 gives a 1.2 by 1.6 quad.
     */
    final void draw(final GL10 gl10, final float sizeX, final float sizeY, final boolean withTile) {
        if (this.finished) {
            return;
        }
        // Lighting and the normal array are switched off for the flat quad and switched back on
        // afterwards. A Z scale of 0 flattens it.
        gl10.glDisable(GL10.GL_LIGHTING);
        gl10.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        gl10.glPushMatrix();
        gl10.glColor4f(this.red, this.green, this.blue, this.mAlpha);
        gl10.glScalef(this.scale * sizeX, this.scale * sizeY, 0.0f);
        gl10.glBindTexture(GL10.GL_TEXTURE_2D, GameRenderer.textureIds.get(14));
        gl10.glVertexPointer(2, GL10.GL_FLOAT, 0, Explosion.vertexBuffer);
        gl10.glTexCoordPointer(2, GL10.GL_FLOAT, 0, Explosion.uvBuffer);
        gl10.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0, 4);
        // Leaves the colour at white with half alpha, the same value Fan restores after its
        // emblem.
        gl10.glColor4f(1.0f, 1.0f, 1.0f, 0.5f);
        gl10.glPopMatrix();
        if (withTile) {
            // Drawn after the pop, so the tile uses sizeX and sizeY without this.scale.
            TileQuad.drawTile(gl10, sizeX, sizeY, this.frame);
        }
        gl10.glEnable(GL10.GL_LIGHTING);
        gl10.glEnableClientState(GL10.GL_NORMAL_ARRAY);
    }

    /**
     * Advances the fade and frame animation; returns false once both have ended.
     */
    final boolean update(final long delta) {
        if (this.finished) {
            return false;
        }
        boolean visible = true;
        if (this.fadingIn) {
            // Fade-in runs four times faster than fade-out. With frameDuration 100, fadeStep is
            // 1/1600, so alpha rises from 0 to 1 in about 400 ms and falls back in about 1600 ms.
            // Scale grows the whole time.
            this.mAlpha += this.fadeStep * (delta << 2);
            this.scale += this.fadeStep * (delta << 2);
            if (this.mAlpha > 1.0f) {
                this.mAlpha = 1.0f;
                this.fadingIn = false;
            }
        }
        else {
            this.mAlpha -= this.fadeStep * delta;
            this.scale += this.fadeStep * delta;
            if (this.mAlpha < 0.0f) {
                this.mAlpha = 0.0f;
                visible = false;
            }
        }
        boolean framesLeft = true;
        // frameTimer is an int, so the long delta is narrowed here.
        this.frameTimer += delta;
        if (this.frameTimer > this.frameDuration) {
            ++this.frame;
            this.frameTimer = 0;
            // The frame stays clamped at 15. framesLeft is false only on a call where the frame
            // timer overflows.
            if (this.frame > 15) {
                this.frame = 15;
                framesLeft = false;
            }
        }
        // Once alpha is exhausted, visible is false on every call, so finishing waits for the next
        // frame overflow after frame 15.
        this.finished = !visible && !framesLeft;
        // Returns true while the effect is still running.
        return !this.finished;
    }

    final void resetVisible() {
        // frameDuration is 70..109 ms. Unlike start, this begins fully scaled at alpha 0.9.
        this.frameDuration = Explosion.random.nextInt(40) + 70;
        this.frameTimer = 0;
        this.mAlpha = 0.9f;
        // For example, frameDuration 70 gives 1/1120 and 109 gives 1/1744.
        this.fadeStep = 1.0f / (this.frameDuration << 4);
        this.fadingIn = true;
        this.scale = 1.0f;
        this.frame = 0;
        this.finished = false;
    }

    final void start() {
        this.frameDuration = Explosion.random.nextInt(40) + 70;
        this.frameTimer = 0;
        this.mAlpha = 0.0f;
        this.fadeStep = 1.0f / (this.frameDuration << 4);
        this.fadingIn = true;
        // Starts small and transparent, so the first update begins the fade-in from nothing.
        this.scale = 0.1f;
        this.frame = 0;
        this.finished = false;
    }

    static {
        // Corners at ±1 drawn as a four-vertex triangle fan, each matched to a texture corner.
        vertices = new float[] { 1.0f, 1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, -1.0f };
        vertexBuffer = GlUtil.toFloatBuffer(Explosion.vertices);
        uvs = new float[] { 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f };
        uvBuffer = GlUtil.toFloatBuffer(Explosion.uvs);
    }
}
