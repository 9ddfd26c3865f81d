/*
 * Holds a single collectible entirely in static state. spawn picks one of four kinds and a
 * position near the given centre, spin turns the two sphere kinds, collides tests a point against
 * the kind's shape, and draw renders the cylinder or sphere mesh with the kind's texture.
 * initialize must run before spawn, since it supplies the meshes and Random and restarts the spawn
 * count; releaseAssets drops them again.
 */
package com.evvitix.radioball;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import unnamed.CylinderMesh;
import unnamed.SphereMesh;

public final class Pickup {

    private static CylinderMesh groundModel;
    private static SphereMesh spinningModel;
    /**
     * Set by spawn and cleared by initialize; nothing else here changes it.
     */
    static boolean active;
    /**
     * 0 and 1 use the cylinder shape, 2 and 3 the spinning sphere.
     */
    static int kind;
    /**
     * Counts the first three spawns after initialize, then stops at 3.
     */
    private static int count;
    /**
     * Degrees of rotation for kinds 2 and 3, wrapped back to 0 past 359.
     */
    private static float spin;

    private static Random random;

    private static float posZ;
    private static float posX;
    private static float posY;

    static void releaseAssets() {
        groundModel = null;
        spinningModel = null;
        random = null;
    }

    /**
     * Requires initialize first, because every kind draws from random.
     */
    static void spawn(float centerX, float startY, float startZ, boolean strict) {
        active = true;

        // The first three spawns after initialize are always kind 0.
        if (count < 3) {
            kind = 0; //cylinder
            count++;
        }
        else if (strict) {
            // Strict spawns use only kinds 0 and 2, evenly.
            kind = random.nextBoolean() ? 2 : 0;
        }
        else {
            // Odds: kind 0 is 30%, kind 2 is 30%, kind 1 is 20% and kind 3 is 20%.
            float v = random.nextFloat();
            if (v < 0.30f)
                kind = 0; //cylinder
            else if (v < 0.60f)
                kind = 2;
            else if (v < 0.80f)
                kind = 1;
            else
                kind = 3;
        }

        switch (kind) {
        case 2:
            if (strict) {
                // x offsets are -13 to 12 from centerX here, and -16 to 15 for kinds 0 and 1.
                posX = random.nextInt(26) - 13.0f + centerX;
                posY = startY + 2.5f;
            }
            else {
                if (random.nextBoolean()) {
                    posX = centerX;
                    // Non-strict kind 2 is either centred and 17 above startY, or at a random x
                    // and 8 above; both heights subtract RadioBallGame.laneDirection, which kind 3
                    // also does.
                    posY = startY + 20f - 3.0f - RadioBallGame.laneDirection;
                }
                else {
                    posX = random.nextInt(26) - 13.0f + centerX;
                    posY = startY + 8.0f - RadioBallGame.laneDirection;
                }
            }
            break;

        case 3:
            posX = random.nextInt(26) - 13.0f + centerX;
            posY = startY + 8.0f - RadioBallGame.laneDirection;
            break;

        default:
            // Kinds 0 and 1 rest 1.75 above startY, half the drawn height.
            posY = startY + 1.75f;
            posX = random.nextInt(32) - 16.0f + centerX;
            break;
        }

        // z is always the given start, with no random offset.
        posZ = startZ;
    }

    static void spin(long lElapsed) {
        if (kind < 2)
            return;
        spin += 0.15f * lElapsed;
        // Spins at 0.15 degrees per ms, about one turn every 2.4 s. Kinds 0 and 1 never spin.
        if (spin > 359.0f)
            spin = 0;
    }

    /**
     * Uses whatever kind the last spawn chose, whether or not active is set.
     */
    static boolean collides(float x, float y, float z) {
        float dx, dy, dz;
        switch (kind) {
        case 0:
        case 1:
            // vertical overlap of the ball with the cylinder, then distance in the ground plane
            if (!(posY - 1.75f > y + 1.0f) &&
                !(posY + 1.75f < y - 1.0f)) {
                // The half-heights are 1.75 and 1.0, and the ground-plane radius is about 2.24
                // (squared 5).
                dx = x - posX;
                dz = z - posZ;

                if (dx * dx + dz * dz < 5.0f) {
                    return true;
                }
            }
            break;

        case 2:
        case 3:
            dx = posX - x;
            dy = posY - y;
            dz = posZ - z;
            // The sphere kinds hit within 3.5 (squared 12.25).
            if (dx * dx + dy * dy + dz * dz < 12.25f) {
                return true;
            }
            break;

        default:
            break;
        }

        return false;
    }

    static void initialize(CylinderMesh spinner, SphereMesh mine, Random random) {
        // The chained assignment zeroes all three coordinates.
        posZ = posX = posY = 0;

        groundModel = spinner;
        spinningModel = mine;

        Pickup.random = random;
        // Resetting count makes the next three spawns kind 0 again.
        count = 0;
        spin = 0;
        active = false;
    }

    static void draw(GL10 gl) {
        gl.glPushMatrix();
        gl.glTranslatef(posX, posY, posZ);

        switch (kind) {
        case 0: //cylinder
            gl.glBindTexture(GL10.GL_TEXTURE_2D, GameRenderer.textureIds.get(3));
            // Scale 3.5 on y matches the plus or minus 1.75 used by collides.
            gl.glScalef(1.25f, 3.5f, 1.25f);
            gl.glRotatef(90.0f, 1.0f, 0, 0);
            gl.glRotatef(90.0f, 0.0f, 0, -1.0f);
            // Cull face is disabled only while the model draws.
            gl.glDisable(GL10.GL_CULL_FACE);
            groundModel.draw(gl);
            gl.glEnable(GL10.GL_CULL_FACE);
            break;

        case 1:
            // Kind 1 differs from kind 0 only in texture.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, GameRenderer.textureIds.get(4));
            gl.glScalef(1.25f, 3.5f, 1.25f);
            gl.glRotatef(90.0f, 1.0f, 0, 0);
            gl.glRotatef(90.0f, 0.0f, 0, -1.0f);
            gl.glDisable(GL10.GL_CULL_FACE);
            groundModel.draw(gl);
            gl.glEnable(GL10.GL_CULL_FACE);
            break;

        case 2:
            gl.glBindTexture(GL10.GL_TEXTURE_2D, GameRenderer.textureIds.get(7));
            // Scale 2.5 is smaller than the 3.5 collision radius, so hits register slightly
            // outside the drawn sphere.
            gl.glScalef(2.5f, 2.5f, 2.5f);
            gl.glRotatef(spin, 0.0f, 1.0f, 0.0f); //spin about the y-axis
            // Lighting is off for the spinning kinds.
            gl.glDisable(GL10.GL_LIGHTING);
            gl.glDisable(GL10.GL_CULL_FACE);
            spinningModel.draw(gl);
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glEnable(GL10.GL_LIGHTING);
            break;

        case 3:
            // Kind 3 is kind 2 with another texture.
            gl.glBindTexture(GL10.GL_TEXTURE_2D, GameRenderer.textureIds.get(28));
            gl.glScalef(2.5f, 2.5f, 2.5f);
            gl.glRotatef(spin, 0.0f, 1.0f, 0.0f);
            gl.glDisable(GL10.GL_LIGHTING);
            gl.glDisable(GL10.GL_CULL_FACE);
            spinningModel.draw(gl);
            gl.glEnable(GL10.GL_CULL_FACE);
            gl.glEnable(GL10.GL_LIGHTING);
            break;
        }

        gl.glPopMatrix();
    }
}
