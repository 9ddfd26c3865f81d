package com.evvitix.radioball;

import javax.microedition.khronos.opengles.GL10;

import unnamed.Emblem;
import unnamed.PaddleModel;
import unnamed.RingMesh;

/**
 * Like the spinner, all state except position flags is static and shared, so one crusher is live
 * at a time.
 */
public final class Crusher extends Actor {
    private static RingMesh ringModel;
    private static PaddleModel spikeModel;
    private static float[] velocities;
    private static float[] offsets;
    private static int timer;
    private static float angle;
    private static Emblem emblemModel;
    private static float centerX;
    private static float centerY;
    private static Glow shadow;

    public Crusher(final Emblem emblemModel) {
        super(9);
        Crusher.ringModel = new RingMesh(13.0f, 15.5f, 32, 2, (byte)0);
        Crusher.spikeModel = new PaddleModel(12.0f);
        Crusher.emblemModel = emblemModel;
        Crusher.velocities = new float[4];
        Crusher.offsets = new float[4];
        Crusher.shadow = new Glow();
    }

    static void releaseRandom() {
        Crusher.ringModel = null;
        Crusher.spikeModel = null;
        Crusher.emblemModel = null;
        Crusher.velocities = null;
        Crusher.offsets = null;
        Crusher.shadow = null;
    }

    @Override
    final int hitTest(final float ballX, final float ballY, final float ballZ) {
        // Each contact below hides the crusher, so only the first contact counts.
        if (this.hidden) {
            return 0;
        }
        if (this.depth - 1.0f > ballZ + 1.0f || this.depth + 1.0f < ballZ - 1.0f) {
            return 0;
        }
        // Check the four rotating spikes first.
        for (int i = 0; i < 4; ++i) {
            float spikeAngle = Crusher.angle + 90.0f * i;
            if (spikeAngle > 359.0f) {
                spikeAngle -= 360.0f;
            }
            // Four spikes sit 90 degrees apart, 10 from the centre. A hit needs a distance under
            // √12, about 3.46.
            final float spikeX = (float)Math.cos(spikeAngle * 3.141592653589793 / 180.0) * 10.0f + Crusher.centerX;
            final float spikeY = (float)Math.sin(spikeAngle * 3.141592653589793 / 180.0) * 10.0f + Crusher.centerY;
            final float dx = ballX - spikeX;
            final float dy = ballY - spikeY;
            if (dx * dx + dy * dy < 12.0f) {
                this.hidden = true;
                return 1;
            }
        }
        final float offsetX = ballX - Crusher.centerX;
        final float offsetY = ballY - Crusher.centerY;
        // Radius 4 starts the break-up and reports 2. Radii 12 and 16.5 report 3 and 4.
        if (offsetX * offsetX + offsetY * offsetY < 16.0f) {
            this.activate();
            return 2;
        }
        if (offsetX * offsetX + offsetY * offsetY < 144.0f) {
            this.hidden = true;
            return 3;
        }
        if (offsetX * offsetX + offsetY * offsetY < 272.25f) {
            this.hidden = true;
            return 4;
        }
        return 0;
    }

    @Override
    final void update(final long delta, final float viewZ) {
        if (viewZ < this.depth - 1.0f) {
            this.active = false;
            return;
        }
        // The spin keeps running whether or not the crusher has been triggered. At 5 degrees per
        // tick of more than 50 ms, a full turn takes 72 ticks.
        Crusher.timer += delta;
        if (Crusher.timer > 50) {
            Crusher.timer = 0;
            Crusher.angle += 5.0f;
            if (Crusher.angle > 359.0f) {
                Crusher.angle = 0.0f;
            }
        }
        if (this.animating) {
            for (int i = 0; i < 4; ++i) {
                final float[] velocities = Crusher.velocities;
                final int velocityIndex = i;
                velocities[velocityIndex] += 5.0E-5 * delta;
                final float[] offsets = Crusher.offsets;
                final int offsetIndex = i;
                offsets[offsetIndex] -= delta * Crusher.velocities[i];
            }
            Crusher.shadow.update(delta);
        }
    }

    @Override
    final void draw(final GL10 gl10) {
        gl10.glPushMatrix();
        gl10.glTranslatef(Crusher.centerX, Crusher.centerY, this.depth);
        gl10.glBindTexture(3553, GameRenderer.textureIds.get(9));
        gl10.glPushMatrix();
        gl10.glRotatef(Crusher.angle, 0.0f, 0.0f, 1.0f);
        for (int i = 0; i < 4; ++i) {
            gl10.glRotatef(90.0f, 0.0f, 0.0f, 1.0f);
            gl10.glTranslatef(0.0f, Crusher.offsets[i], 0.0f);
            Crusher.spikeModel.draw(gl10);
        }
        gl10.glPopMatrix();
        gl10.glPushMatrix();
        gl10.glBindTexture(3553, GameRenderer.textureIds.get(15));
        Crusher.ringModel.draw(gl10);
        gl10.glPopMatrix();
        gl10.glBindTexture(3553, GameRenderer.textureIds.get(10));
        gl10.glPushMatrix();
        // Slightly in front of the ring, flattened, with lighting off and full colour, which are
        // restored right after.
        gl10.glTranslatef(0.0f, 0.0f, 0.1f);
        gl10.glScalef(2.0f, 2.0f, 0.0f);
        gl10.glRotatef(Crusher.angle, 0.0f, 0.0f, 1.0f);
        gl10.glDisable(2896);
        gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        Crusher.emblemModel.draw(gl10);
        gl10.glColor4f(1.0f, 1.0f, 1.0f, 0.5f);
        gl10.glEnable(2896);
        gl10.glPopMatrix();
        if (this.animating) {
            gl10.glPushMatrix();
            gl10.glTranslatef(0.0f, 2.0f, 0.2f);
            Crusher.shadow.draw(gl10, 20.0f, 20.0f, true);
            gl10.glPopMatrix();
        }
        gl10.glPopMatrix();
    }

    @Override
    final boolean trySpawn(final float originX, final float originY, final float depth, final int kind) {
        if (depth > Crusher.cullZ) {
            return false;
        }
        // The crusher sits 12 above the origin line. All shared motion state is reset because the
        // previous spawn left it behind.
        Crusher.centerX = originX;
        Crusher.centerY = 12.0f + originY;
        this.depth = depth;
        this.setCullDistance(1.0f);
        this.active = true;
        this.hidden = false;
        this.animating = false;
        for (int i = 0; i < 4; ++i) {
            Crusher.velocities[i] = 0.0f;
            Crusher.offsets[i] = 0.0f;
        }
        Crusher.angle = 0.0f;
        Crusher.timer = 0;
        return true;
    }

    @Override
    final void activate() {
        if (this.active && !this.animating) {
            this.animating = true;
            // Hidden at once so later hit tests return 0. The spikes get random speeds in [0,
            // 0.001).
            this.hidden = true;
            for (int i = 0; i < 4; ++i) {
                Crusher.velocities[i] = (float)(Math.random() / 1000.0);
            }
            Crusher.shadow.start();
        }
    }
}
