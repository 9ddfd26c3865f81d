/*
 * Drives a pedestrian that paces across a 30-unit span until the ball reaches it. trySpawn places
 * it at a random point in the span and clears its flags. hitTest tests two spheres, one at the
 * ball's z and one 30 units away along z, and marks the pedestrian caught. update then swaps the
 * walk cycle for a caught loop, or plays only the explosion once onCaught or activate has set
 * animating. draw shows either the sprite frame or the explosion.
 */
package com.evvitix.radioball;

import javax.microedition.khronos.opengles.GL10;

public final class Pedestrian extends Actor {

    /**
     * All fields are static, so every Pedestrian instance shares one explosion, position, frame and set
     * of flags. Constructing another Pedestrian replaces the shared explosion.
     */
    private static Explosion explosion;

    /**
     * Milliseconds toward the next frame step; reset whenever the frame changes or a state begins.
     */
    private static int timer;
    /**
     * Frames 0 to 3 walk, 4 to 6 show the caught state.
     */
    private static int frame;
    /**
     * Stays between centerX - 15 and centerX + 15, plus at most one step of overshoot before
     * turning.
     */
    private static float posX;
    private static float posY;
    private static float centerX;
    /**
     * Also tells drawSprite which way the sprite faces.
     */
    private static boolean movingLeft;
    private static boolean caught;
    /**
     * Passed to the explosion's draw as withTile: onCaught clears it, while activate and trySpawn
     * set it.
     */
    private static boolean lit;

    public Pedestrian() {
        super(8);
        explosion = new Explosion(1.0f);
    }

    static void releaseRandom() {
        explosion = null;
    }

    /**
     * Unlike activate, this restarts the explosion through resetVisible, so it begins full size at
     * alpha 0.9 and draws without the tile.
     */
    final void onCaught() {
        caught = true;
        animating = true;
        hidden = true;
        lit = false;
        frame = 5;
        timer = 0;
        explosion.resetVisible();
    }

    // 1 = direct hit, 2 = caught from behind, 0 = no contact
    @Override
    final int hitTest(float x, float y, float z) {
        float diffX = posX - x;
        float diffY = posY - y;
        float diffZ =  depth - z;

        // A point within radius 3 of the pedestrian is a direct hit. Once the pedestrian is caught, only
        // direct hits count.
        if (diffX * diffX + diffY * diffY + diffZ * diffZ < 9.0f)
            return 1;
        else if (caught)
            return 0;

        // A second sphere, radius about 4.47 (squared 20), sits 30 units behind the given z.
        // Touching it catches the pedestrian and starts the caught frames at 4.
        diffZ = depth - (z - 30.0f);
        // For example, with the pedestrian at (0, 0, 100), a ball at (1, 1, 130) is far from the
        // first sphere but gives diffZ 0 here, so 1 + 1 < 20 and it returns 2.
        if (diffX * diffX + diffY * diffY + diffZ * diffZ < 20.0f) {
            caught = true;
            frame = 4;
            timer = 0;
            return 2;
        }

        return 0;
    }

    @Override
    final void update(long lElapsed, float z) {

        //end check
        if (z < depth - 1.0f) {
            // Deactivates once z has moved more than 1 unit past depth toward negative z.
            active = false;
            return;
        }

        //advance the explosion animation
        if (animating) {
            // Walking and frame changes stop for good once animating is set.
            explosion.update(lElapsed);
            return;
        }

        //idle the caught pedestrian or move the free one to the left or right
        if (caught) {
            timer += lElapsed;
            // Caught frames step every 150 ms: 4 once, then 5 and 6 alternating.
            if (timer > 150) {
                frame++;
                timer = 0;
                if (frame > 6)
                    frame = 5;
            }
            return;
        } else {
            // Moves at 0.006 units per ms and reverses 15 units either side of centerX. Free
            // frames loop 0 to 3, one step every 200 ms.
            float dist = 0.006f * lElapsed;
            if (movingLeft) {
                posX -= dist;
                if (posX < -15.0f + centerX)
                    movingLeft = false;
            } else {
                posX += dist;
                if (posX > 15.0f + centerX)
                    movingLeft = true;
            }
            timer += lElapsed;
            if (timer > 200) {
                frame++;
                timer = 0;
                if (frame > 3)
                    frame = 0;
            }
        }
    }

    @Override
    final void draw(GL10 gl) {
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, depth);

        if (animating)
            explosion.draw(gl, 4.0f, 6.0f, lit);
        else
            unnamed.FacingSprite.drawSprite(gl, frame, movingLeft);

        gl.glPopMatrix();
    }

    @Override
    final boolean trySpawn(float x, float y, float z, int kind) {
        // A spawn farther than cullZ is refused and changes nothing.
        if (z > cullZ)
            return false;

        active = true;
        animating = false;
        hidden = false;
        lit = true;
        caught = false;
        // random is the Random inherited from Actor.
        movingLeft = random.nextBoolean();

        // The start offset is -15 to 14 from x, inside the patrol range.
        posX = random.nextInt(30) - 15;
        centerX = x;
        posX += centerX;
        posY = y;
        depth = z;
        setCullDistance(1.0f);
        frame = 0;
        timer = 0;

        return true;
    }

    @Override
    final void activate() {
        // Unlike Fan and CargoContainer there is no guard, so each call restarts the explosion.
        animating = true;
        hidden = true;
        caught = true;
        lit = true;
        frame = 5;
        timer = 0;
        explosion.start();
    }
}
