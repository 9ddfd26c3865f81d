package com.evvitix.radioball;

import javax.microedition.khronos.opengles.GL10;

import unnamed.RotorModel;

/**
 * The constructor publishes the instance and the wheel through static fields, so only one spinner
 * exists. Obstacle checks ready and active before handing it a spawn.
 */
public final class Spinner2 extends Actor {
    private static RotorModel wheelModel;
    private static int timer;
    private static boolean spinning;
    private static Glow shadow;
    private static Spinner2 instance;
    static boolean ready;
    static float centerX;
    static float centerY;
    static boolean armed;
    static boolean locked;

    public Spinner2() {
        super(7);
        Spinner2.wheelModel = new RotorModel(4.0f);
        Spinner2.shadow = new Glow();
        Spinner2.instance = this;
        Spinner2.ready = true;
    }

    static void releaseRandom() {
        Spinner2.wheelModel = null;
        Spinner2.shadow = null;
        Spinner2.instance = null;
    }

    /**
     * Needs a constructed instance. Each of the 4 blades gets a starting speed in [0, 0.001).
     */
    static void randomizeSpin() {
        Spinner2.spinning = true;
        Spinner2.instance.hidden = true;
        for (int i = 0; i < 4; ++i) {
            final RotorModel wheelModel = Spinner2.wheelModel;
            final int index = i;
            wheelModel.velocities[index] = (float)(Math.random() / 1000.0);
        }
    }

    @Override
    final int hitTest(final float ballX, final float ballY, final float ballZ) {
        // The spinner occupies depth - 16 to depth in Z, ±4 around centerX, and centerY - 4 to
        // centerY + 5 in Y, each padded by 1.
        if (this.depth - 16.0f > ballZ + 1.0f || this.depth < ballZ - 1.0f) {
            return 0;
        }
        if (Spinner2.centerX + 4.0f < ballX - 1.0f || Spinner2.centerX - 4.0f > ballX + 1.0f) {
            return 0;
        }
        if (Spinner2.centerY + 4.0f + 1.0f < ballY - 1.0f || Spinner2.centerY - 4.0f > ballY + 1.0f) {
            return 0;
        }
        // Before spinning starts, touching the front slab (depth - 1 to depth) reports 1 ahead of
        // every other code.
        if (!Spinner2.spinning && this.depth - 1.0f < ballZ + 1.0f && this.depth > ballZ - 1.0f) {
            return 1;
        }
        // Y is tested before X. Above the top gives 2 and the top 1-unit band gives 7; beyond the
        // left or right edge gives 3 or 5, the 1-unit edge bands give 4 or 6, and anything else
        // gives 8.
        if (ballY > Spinner2.centerY + 4.0f) {
            return 2;
        }
        if (ballY > Spinner2.centerY + 3.0f) {
            return 7;
        }
        if (ballX < Spinner2.centerX) {
            if (ballX < Spinner2.centerX - 4.0f) {
                return 3;
            }
            if (ballX < Spinner2.centerX - 3.0f) {
                return 4;
            }
        }
        else {
            if (ballX > Spinner2.centerX + 4.0f) {
                return 5;
            }
            if (ballX > Spinner2.centerX + 3.0f) {
                return 6;
            }
        }
        return 8;
    }

    @Override
    final void update(final long delta, final float viewZ) {
        if (viewZ < this.depth - 16.0f) {
            this.active = false;
            return;
        }
        if (Spinner2.spinning) {
            Spinner2.timer += delta;
            // The loop body ignores i, so each tick of more than 50 ms adds 4 × 5 = 20 degrees,
            // with the wrap checked after each step.
            if (Spinner2.timer > 50) {
                Spinner2.timer = 0;
                for (int i = 0; i < 4; ++i) {
                    final RotorModel wheelModel = Spinner2.wheelModel;
                    wheelModel.rotation += 5.0f;
                    if (Spinner2.wheelModel.rotation > 359.0f) {
                        Spinner2.wheelModel.rotation = 0.0f;
                    }
                }
            }
            // Accelerate each blade and move it outwards.
            for (int j = 0; j < 4; ++j) {
                final float[] velocities = Spinner2.wheelModel.velocities;
                final int velocityIndex = j;
                // Speed grows by 5e-5 per ms. For example, after 1000 ms of spinning each blade
                // has gained 0.05.
                velocities[velocityIndex] += 5.0E-5 * delta;
                final float[] offsets = Spinner2.wheelModel.offsets;
                final int offsetIndex = j;
                offsets[offsetIndex] -= delta * Spinner2.wheelModel.velocities[j];
            }
        }
        if (this.animating) {
            Spinner2.shadow.update(delta);
        }
    }

    @Override
    final void draw(final GL10 gl10) {
        gl10.glPushMatrix();
        gl10.glTranslatef(Spinner2.centerX, Spinner2.centerY, this.depth);
        // Face culling is off only while the wheel is drawn, so both sides of the blades show.
        gl10.glDisable(2884);
        Spinner2.wheelModel.draw(gl10);
        gl10.glEnable(2884);
        if (this.animating) {
            gl10.glPushMatrix();
            gl10.glTranslatef(0.0f, 2.0f, 0.05f);
            Spinner2.shadow.draw(gl10, 6.0f, 8.0f, true);
            gl10.glPopMatrix();
        }
        gl10.glPopMatrix();
    }

    @Override
    final boolean trySpawn(final float originX, final float originY, final float depth, final int kind) {
        if (depth > Spinner2.cullZ) {
            return false;
        }
        this.active = true;
        this.animating = false;
        this.hidden = false;
        Spinner2.spinning = false;
        Spinner2.armed = false;
        Spinner2.locked = false;
        final int round = Math.round(8.0f);
        // round = 8 puts centerX between origin - 12 and origin + 11, so the radius-4 wheel stays
        // within ±16. centerY is the radius plus 0.1 above the base.
        Spinner2.centerX = Actor.random.nextInt(32 - round) - (16 - (round >> 1)) + originX;
        Spinner2.centerY = 4.0f + originY + 0.1f;
        this.depth = depth;
        this.setCullDistance(16.0f);
        // All shared state is reset here, because the previous spawn left it behind.
        Spinner2.timer = 0;
        for (int i = 0; i < 4; ++i) {
            Spinner2.wheelModel.rotation = 0.0f;
            Spinner2.wheelModel.velocities[i] = 0.0f;
            Spinner2.wheelModel.offsets[i] = (float)(Math.random() / 100.0);
        }
        return true;
    }

    @Override
    final void activate() {
        if (this.active && !this.animating) {
            this.animating = true;
            Spinner2.shadow.start();
            randomizeSpin();
        }
    }
}
