/*
 * Runs a fan obstacle of four blades orbiting a central ring, with all motion state in static
 * fields. trySpawn places it 12 above the origin and zeroes the spin, speeds and offsets. update
 * turns it in 5 degree steps and, once activate has fired, flings the blades outward while an
 * explosion plays. hitTest checks the blade circles before three rings around the centre to choose
 * a contact code. draw renders blades, ring, emblem and explosion inside one pushed matrix.
 */
package com.evvitix.radioball;

import javax.microedition.khronos.opengles.GL10;

import unnamed.Emblem;
import unnamed.PaddleModel;
import unnamed.RingMesh;

/**
 * Like the cargo container, all state except position flags is static and shared, so one fan is live
 * at a time.
 */
public final class Fan extends Actor {
    private static RingMesh ringModel;
    private static PaddleModel spikeModel;
    /**
     * Per-blade speed and outward offset, four entries each; draw translates each blade by its
     * offset.
     */
    private static float[] velocities;
    private static float[] offsets;
    private static int timer;
    /**
     * Degrees, advanced by update and read by both hitTest and draw.
     */
    private static float angle;
    private static Emblem emblemModel;
    private static float centerX;
    private static float centerY;
    private static Explosion explosion;

    /**
     * The emblem is supplied by the caller and kept by reference; the other models are built here
     * and shared by all fans.
     */
    public Fan(final Emblem emblemModel) {
        super(9);
        Fan.ringModel = new RingMesh(13.0f, 15.5f, 32, 2);
        Fan.spikeModel = new PaddleModel(12.0f);
        Fan.emblemModel = emblemModel;
        Fan.velocities = new float[4];
        Fan.offsets = new float[4];
        Fan.explosion = new Explosion();
    }

    static void releaseRandom() {
        Fan.ringModel = null;
        Fan.spikeModel = null;
        Fan.emblemModel = null;
        Fan.velocities = null;
        Fan.offsets = null;
        Fan.explosion = null;
    }

    /**
     * Because blades are checked first, a ball on a blade inside radius 12 gives 1, not 3. For
     * example, with angle 0 and centre (0, 0), a ball at (0, 8) is 2 from the blade at (0, 10), so
     * it returns 1.
     */
    @Override
    final int hitTest(final float ballX, final float ballY, final float ballZ) {
        // Each contact below hides the fan, so only the first contact counts.
        if (this.hidden) {
            return 0;
        }
        // The slab test passes only when ballZ is within 2 of depth.
        if (this.depth - 1.0f > ballZ + 1.0f || this.depth + 1.0f < ballZ - 1.0f) {
            return 0;
        }
        // Check the four rotating blades first.
        for (int i = 0; i < 4; ++i) {
            float spikeAngle = Fan.angle + 90.0f * i;
            if (spikeAngle > 359.0f) {
                spikeAngle -= 360.0f;
            }
            // Four blades sit 90 degrees apart, 10 from the centre. A hit needs a distance under
            // √12, about 3.46.
            final float spikeX = (float)Math.cos(spikeAngle * 3.141592653589793 / 180.0) * 10.0f + Fan.centerX;
            final float spikeY = (float)Math.sin(spikeAngle * 3.141592653589793 / 180.0) * 10.0f + Fan.centerY;
            final float dx = ballX - spikeX;
            final float dy = ballY - spikeY;
            if (dx * dx + dy * dy < 12.0f) {
                this.hidden = true;
                return 1;
            }
        }
        final float offsetX = ballX - Fan.centerX;
        final float offsetY = ballY - Fan.centerY;
        // Radius 4 starts the break-up and reports 2. Radii 12 and 16.5 report 3 and 4.
        if (offsetX * offsetX + offsetY * offsetY < 16.0f) {
            this.activate();
            return 2;
        }
        if (offsetX * offsetX + offsetY * offsetY < 144.0f) {
            this.hidden = true;
            return 3;
        }
        // 272.25 is 16.5 squared.
        if (offsetX * offsetX + offsetY * offsetY < 272.25f) {
            this.hidden = true;
            return 4;
        }
        return 0;
    }

    @Override
    final void update(final long delta, final float viewZ) {
        // Deactivates once viewZ is more than 1 below depth.
        if (viewZ < this.depth - 1.0f) {
            this.active = false;
            return;
        }
        // The spin keeps running whether or not the fan has been triggered. At 5 degrees per
        // tick of more than 50 ms, a full turn takes 72 ticks.
        Fan.timer += delta;
        if (Fan.timer > 50) {
            Fan.timer = 0;
            Fan.angle += 5.0f;
            if (Fan.angle > 359.0f) {
                Fan.angle = 0.0f;
            }
        }
        if (this.animating) {
            for (int i = 0; i < 4; ++i) {
                // Same outward fling as the cargo container: speed grows by 5e-5 per ms and
                // offsets fall by delta × speed.
                Fan.velocities[i] += 5.0E-5 * delta;
                Fan.offsets[i] -= delta * Fan.velocities[i];
            }
            Fan.explosion.update(delta);
        }
    }

    @Override
    final void draw(final GL10 gl10) {
        gl10.glPushMatrix();
        gl10.glTranslatef(Fan.centerX, Fan.centerY, this.depth);
        gl10.glBindTexture(GL10.GL_TEXTURE_2D, GameRenderer.textureIds.get(9));
        gl10.glPushMatrix();
        // Without a push per blade, the rotations accumulate, so blade i ends up turned angle + 90
        // × (i + 1) degrees.
        gl10.glRotatef(Fan.angle, 0.0f, 0.0f, 1.0f);
        for (int i = 0; i < 4; ++i) {
            gl10.glRotatef(90.0f, 0.0f, 0.0f, 1.0f);
            gl10.glTranslatef(0.0f, Fan.offsets[i], 0.0f);
            Fan.spikeModel.draw(gl10);
        }
        gl10.glPopMatrix();
        gl10.glPushMatrix();
        gl10.glBindTexture(GL10.GL_TEXTURE_2D, GameRenderer.textureIds.get(15));
        Fan.ringModel.draw(gl10);
        gl10.glPopMatrix();
        gl10.glBindTexture(GL10.GL_TEXTURE_2D, GameRenderer.textureIds.get(10));
        gl10.glPushMatrix();
        // Slightly in front of the ring, flattened, with lighting off and full colour, which are
        // restored right after.
        gl10.glTranslatef(0.0f, 0.0f, 0.1f);
        gl10.glScalef(2.0f, 2.0f, 0.0f);
        gl10.glRotatef(Fan.angle, 0.0f, 0.0f, 1.0f);
        gl10.glDisable(GL10.GL_LIGHTING);
        gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        Fan.emblemModel.draw(gl10);
        gl10.glColor4f(1.0f, 1.0f, 1.0f, 0.5f);
        gl10.glEnable(GL10.GL_LIGHTING);
        gl10.glPopMatrix();
        if (this.animating) {
            gl10.glPushMatrix();
            // The explosion is drawn 20 by 20, 2 above the centre and 0.2 in front.
            gl10.glTranslatef(0.0f, 2.0f, 0.2f);
            Fan.explosion.draw(gl10, 20.0f, 20.0f, true);
            gl10.glPopMatrix();
        }
        gl10.glPopMatrix();
    }

    @Override
    final boolean trySpawn(final float originX, final float originY, final float depth, final int kind) {
        // A spawn farther than cullZ is refused and changes nothing.
        if (depth > Fan.cullZ) {
            return false;
        }
        // The fan sits 12 above the origin line. All shared motion state is reset because the
        // previous spawn left it behind.
        Fan.centerX = originX;
        Fan.centerY = 12.0f + originY;
        this.depth = depth;
        this.setCullDistance(1.0f);
        this.active = true;
        this.hidden = false;
        this.animating = false;
        for (int i = 0; i < 4; ++i) {
            Fan.velocities[i] = 0.0f;
            Fan.offsets[i] = 0.0f;
        }
        Fan.angle = 0.0f;
        Fan.timer = 0;
        return true;
    }

    @Override
    final void activate() {
        // The guard limits activation to once per spawn.
        if (this.active && !this.animating) {
            this.animating = true;
            // Hidden at once so later hit tests return 0. The blades get random speeds in [0,
            // 0.001).
            this.hidden = true;
            for (int i = 0; i < 4; ++i) {
                Fan.velocities[i] = (float)(Math.random() / 1000.0);
            }
            Fan.explosion.start();
        }
    }
}
