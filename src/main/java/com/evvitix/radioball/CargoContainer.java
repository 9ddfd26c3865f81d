/*
 * Runs one spinning four-panel wheel obstacle whose whole state sits in static fields. trySpawn
 * places the wheel near the given origin and resets the shared timer, rotation, speeds and
 * offsets. activate then starts the explosion and the spin, and update turns the wheel in 5 degree
 * steps while pushing the panels outward. hitTest sorts a ball position into codes 0 to 8 from a
 * padded box around the wheel, and draw renders the wheel, plus the explosion while it animates.
 * releaseRandom drops the shared model, explosion and instance.
 */
package com.evvitix.radioball;

import javax.microedition.khronos.opengles.GL10;

import unnamed.ContainerModel;

/**
 * The constructor publishes the instance and the model through static fields, so only one container
 * exists. Obstacle checks ready and active before handing it a spawn.
 */
public final class CargoContainer extends Actor {
    /**
     * Shared model whose rotation and four-entry velocities and offsets arrays are reset by
     * trySpawn and advanced by update.
     */
    private static ContainerModel wheelModel;
    /**
     * Milliseconds gathered toward the next 50 ms rotation step; set back to 0 on each step and by
     * trySpawn.
     */
    private static int timer;
    /**
     * Set by randomizeSpin and cleared by trySpawn; while true, update moves the panels and
     * hitTest never returns 1.
     */
    private static boolean spinning;
    /**
     * Started by activate; updated and drawn only while animating is true.
     */
    private static Explosion shadow;
    /**
     * The most recently constructed container; randomizeSpin hides this one.
     */
    private static CargoContainer instance;
    static boolean ready;
    /**
     * centerX and centerY are written only by trySpawn and read by hitTest and draw.
     */
    static float centerX;
    static float centerY;
    /**
     * armed and locked are only cleared here, by trySpawn.
     */
    static boolean armed;
    static boolean locked;

    /**
     * Each construction overwrites the shared model, explosion and instance, so a second container
     * replaces the first one's state.
     */
    public CargoContainer() {
        super(7);
        CargoContainer.wheelModel = new ContainerModel(4.0f);
        CargoContainer.shadow = new Explosion();
        CargoContainer.instance = this;
        CargoContainer.ready = true;
    }

    /**
     * After this runs, the methods that use the model or explosion need a new constructor call
     * first, since those fields are null.
     */
    static void releaseRandom() {
        CargoContainer.wheelModel = null;
        CargoContainer.shadow = null;
        CargoContainer.instance = null;
    }

    /**
     * Needs a constructed instance. Each of the 4 panels gets a starting speed in [0, 0.001).
     */
    static void randomizeSpin() {
        CargoContainer.spinning = true;
        CargoContainer.instance.hidden = true;
        for (int i = 0; i < 4; ++i) {
            final ContainerModel wheelModel = CargoContainer.wheelModel;
            final int index = i;
            wheelModel.velocities[index] = (float)(Math.random() / 1000.0);
        }
    }

    @Override
    final int hitTest(final float ballX, final float ballY, final float ballZ) {
        // The container occupies depth - 16 to depth in Z, ±4 around centerX, and centerY - 4 to
        // centerY + 5 in Y, each padded by 1.
        if (this.depth - 16.0f > ballZ + 1.0f || this.depth < ballZ - 1.0f) {
            return 0;
        }
        if (CargoContainer.centerX + 4.0f < ballX - 1.0f || CargoContainer.centerX - 4.0f > ballX + 1.0f) {
            return 0;
        }
        if (CargoContainer.centerY + 4.0f + 1.0f < ballY - 1.0f || CargoContainer.centerY - 4.0f > ballY + 1.0f) {
            return 0;
        }
        // Before spinning starts, touching the front slab (depth - 1 to depth) reports 1 ahead of
        // every other code.
        if (!CargoContainer.spinning && this.depth - 1.0f < ballZ + 1.0f && this.depth > ballZ - 1.0f) {
            return 1;
        }
        // Y is tested before X. Above the top gives 2 and the top 1-unit band gives 7; beyond the
        // left or right edge gives 3 or 5, the 1-unit edge bands give 4 or 6, and anything else
        // gives 8.
        if (ballY > CargoContainer.centerY + 4.0f) {
            return 2;
        }
        if (ballY > CargoContainer.centerY + 3.0f) {
            return 7;
        }
        // For example, with centerX 0, centerY 4 and depth 100, a ball at (3.5, 2, 95) passes all
        // three boxes, misses the front slab, sits below both top bands and right of centre within
        // the edge band, so it gives 6.
        if (ballX < CargoContainer.centerX) {
            if (ballX < CargoContainer.centerX - 4.0f) {
                return 3;
            }
            if (ballX < CargoContainer.centerX - 3.0f) {
                return 4;
            }
        }
        else {
            if (ballX > CargoContainer.centerX + 4.0f) {
                return 5;
            }
            if (ballX > CargoContainer.centerX + 3.0f) {
                return 6;
            }
        }
        return 8;
    }

    @Override
    final void update(final long delta, final float viewZ) {
        // Once viewZ drops below the far face at depth - 16, the container deactivates and nothing
        // else is advanced.
        if (viewZ < this.depth - 16.0f) {
            this.active = false;
            return;
        }
        if (CargoContainer.spinning) {
            // The compound assignment narrows the long delta to int.
            CargoContainer.timer += delta;
            // The loop body ignores i, so each tick of more than 50 ms adds 4 × 5 = 20 degrees,
            // with the wrap checked after each step.
            if (CargoContainer.timer > 50) {
                CargoContainer.timer = 0;
                for (int i = 0; i < 4; ++i) {
                    final ContainerModel wheelModel = CargoContainer.wheelModel;
                    wheelModel.rotation += 5.0f;
                    if (CargoContainer.wheelModel.rotation > 359.0f) {
                        CargoContainer.wheelModel.rotation = 0.0f;
                    }
                }
            }
            // Accelerate each panel and move it outwards.
            for (int j = 0; j < 4; ++j) {
                final float[] velocities = CargoContainer.wheelModel.velocities;
                final int velocityIndex = j;
                // Speed grows by 5e-5 per ms. For example, after 1000 ms of spinning each blade
                // has gained 0.05.
                velocities[velocityIndex] += 5.0E-5 * delta;
                final float[] offsets = CargoContainer.wheelModel.offsets;
                final int offsetIndex = j;
                // Offsets only decrease, and faster as speed grows. For example, a panel at speed
                // 0.05 moves by 1.0 in a 20 ms tick.
                offsets[offsetIndex] -= delta * CargoContainer.wheelModel.velocities[j];
            }
        }
        // animating is set only by activate and cleared by trySpawn, so the explosion runs once
        // per spawn.
        if (this.animating) {
            CargoContainer.shadow.update(delta);
        }
    }

    @Override
    final void draw(final GL10 gl10) {
        gl10.glPushMatrix();
        // The push and pop around this translation leave the caller's matrix unchanged.
        gl10.glTranslatef(CargoContainer.centerX, CargoContainer.centerY, this.depth);
        // Face culling is off only while the container is drawn, so both sides of the panels show.
        gl10.glDisable(GL10.GL_CULL_FACE);
        CargoContainer.wheelModel.draw(gl10);
        gl10.glEnable(GL10.GL_CULL_FACE);
        if (this.animating) {
            gl10.glPushMatrix();
            // The explosion sits 2 above the centre and 0.05 in front, drawn 6 by 8 with its tile.
            gl10.glTranslatef(0.0f, 2.0f, 0.05f);
            CargoContainer.shadow.draw(gl10, 6.0f, 8.0f, true);
            gl10.glPopMatrix();
        }
        gl10.glPopMatrix();
    }

    @Override
    final boolean trySpawn(final float originX, final float originY, final float depth, final int kind) {
        // A spawn farther than cullZ is refused and leaves all state untouched.
        if (depth > CargoContainer.cullZ) {
            return false;
        }
        this.active = true;
        this.animating = false;
        this.hidden = false;
        CargoContainer.spinning = false;
        CargoContainer.armed = false;
        CargoContainer.locked = false;
        // Math.round(8.0f) is always 8.
        final int round = Math.round(8.0f);
        // round = 8 puts centerX between origin - 12 and origin + 11, so the radius-4 wheel stays
        // within ±16. centerY is the radius plus 0.1 above the base.
        CargoContainer.centerX = Actor.random.nextInt(32 - round) - (16 - (round >> 1)) + originX;
        CargoContainer.centerY = 4.0f + originY + 0.1f;
        this.depth = depth;
        this.setCullDistance(16.0f);
        // All shared state is reset here, because the previous spawn left it behind.
        CargoContainer.timer = 0;
        for (int i = 0; i < 4; ++i) {
            CargoContainer.wheelModel.rotation = 0.0f;
            CargoContainer.wheelModel.velocities[i] = 0.0f;
            // Offsets start at small random values in [0, 0.01), while speeds stay 0 until
            // activate runs randomizeSpin.
            CargoContainer.wheelModel.offsets[i] = (float)(Math.random() / 100.0);
        }
        return true;
    }

    @Override
    final void activate() {
        // The guard makes activate act only once per spawn; later calls do nothing until trySpawn
        // clears animating.
        if (this.active && !this.animating) {
            this.animating = true;
            CargoContainer.shadow.start();
            randomizeSpin();
        }
    }
}
