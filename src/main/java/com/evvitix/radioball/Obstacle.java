/*
 * Obstacle actor with kinds 0 to 6 that share static meshes installed by init and dropped by
 * releaseRandom. trySpawn picks a kind, then sizes and places it in a lane around the given x, or
 * hands the spawn to the shared container or pedestrian. hitTest then checks the ball, treated as
 * radius 1, against a shape chosen by kind. activate starts the explosion; after that, update lets
 * the explosion decide when the obstacle goes inactive, and draw renders the explosion instead of
 * the mesh. init must run before trySpawn or draw, since both dereference the static fields.
 */
package com.evvitix.radioball;

import javax.microedition.khronos.opengles.GL10;

import unnamed.CylinderMesh;
import unnamed.Mesh;
import unnamed.RingMesh;

public final class Obstacle extends Actor {
    /**
     * Shared by every obstacle: init sets all six, releaseRandom nulls them, and draw and trySpawn
     * use them without null checks.
     */
    private static Mesh boxModel;
    private static CylinderMesh pillarModel;
    private static CylinderMesh cylinderModel;
    private static RingMesh ringModel;
    /**
     * Delegates for rolls 7 and 8 and for requested kind 1; trySpawn checks their active flag
     * first because each is one shared actor.
     */
    private static CargoContainer container;
    private static Pedestrian pedestrian;
    /**
     * Half extents in x and y; hitTest uses them as cylinder length and radius, and draw uses them
     * as mesh scale.
     */
    private float halfWidth;
    private float halfHeight;
    /**
     * Extent along z: the mesh's z scale, the distance passed to setCullDistance, and the margin
     * update allows past depth before the obstacle goes inactive.
     */
    private float depth2;
    /**
     * Index into GameRenderer.textureIds; kind 6 ignores it and binds fixed indices.
     */
    private int textureIndex;
    private Explosion explosion = new Explosion();
    /**
     * Set by hitTest when a kind-6 check finds the ball between radius 7 and 9 of the axis; while
     * set, band results 2 and 3 become 4 and 5. Cleared inside radius 4 and on each spawn.
     */
    private boolean flagged;

    /**
     * Drops the shared models and resets cullZ to 0, after which trySpawn accepts only depths at
     * or below 0; init must run again before the next trySpawn or draw.
     */
    static void releaseRandom() {
        boxModel = null;
        pillarModel = null;
        container = null;
        pedestrian = null;
        cylinderModel = null;
        ringModel = null;
        cullZ = 0.0f;
    }

    /**
     * Installs the caller's box, pillar, container and pedestrian, builds fresh cylinder and ring
     * meshes, and sets cullZ to -60 so trySpawn refuses any depth above -60.
     */
    static void init(final Mesh boxModel, final CylinderMesh pillarModel, final CargoContainer container, final Pedestrian pedestrian) {
        Obstacle.boxModel = boxModel;
        Obstacle.pillarModel = pillarModel;
        Obstacle.cylinderModel = new CylinderMesh(24, 1);
        Obstacle.ringModel = new RingMesh(5.0f, 6.0f, 24, 1);
        Obstacle.container = container;
        Obstacle.pedestrian = pedestrian;
        Obstacle.cullZ = -60.0f;
    }

    /**
     * Tests the ball position against this obstacle; 0 means no contact.
     */
    @Override
    public final int hitTest(final float ballX, final float ballY, final float ballZ) {
        // Kinds 0 and 4 are tested as cylinders along x, kind 1 along y, kinds 2 and 3 as spheres,
        // kind 5 as a thicker x cylinder and kind 6 as a tube along z; any other kind never hits.
        switch (type) {
            default: {
                return 0;
            }
            case 4: 
            case 0: {
                // Reject when the ball's x span (ballX ± 1) misses the obstacle's; kind 0 at x = 0
                // spans -6..6, so a ball at 7.5 (6.5..8.5) is rejected.
                if (this.x - this.halfWidth > ballX + 1.0f || this.x + this.halfWidth < ballX - 1.0f) {
                    return 0;
                }
                final float dy = ballY - this.y;
                final float dz = ballZ - this.depth;
                // Then a circle test in y-z: kind 0 has halfHeight 1.5, so the ball hits when its
                // centre is within 2.5 of the axis.
                if (dy * dy + dz * dz < (this.halfHeight + 1.0f) * (this.halfHeight + 1.0f)) {
                    return 1;
                }
                break;
            }
            case 1: {
                // Upright cylinder: y span first, then an x-z circle of radius halfWidth + 1,
                // which is 2.5 for a spawned pillar.
                if (this.y - this.halfHeight > ballY + 1.0f || this.y + this.halfHeight < ballY - 1.0f) {
                    return 0;
                }
                final float dx = ballX - this.x;
                final float dz = ballZ - this.depth;
                if (dx * dx + dz * dz < (this.halfWidth + 1.0f) * (this.halfWidth + 1.0f)) {
                    return 1;
                }
                break;
            }
            case 2: {
                // Fixed radius 3 (9 is 3 squared), independent of the half extents.
                final float dx = this.x - ballX;
                final float dy = this.y - ballY;
                final float dz = this.depth - ballZ;
                if (dx * dx + dy * dy + dz * dz < 9.0f) {
                    return 1;
                }
                break;
            }
            case 3: {
                final float dx = this.x - ballX;
                final float dy = this.y - ballY;
                final float dz = this.depth - ballZ;
                if (dx * dx + dy * dy + dz * dz < 9.0f) {
                    return 1;
                }
                break;
            }
            case 5: {
                if (this.x - this.halfWidth > ballX + 1.0f || this.x + this.halfWidth < ballX - 1.0f) {
                    return 0;
                }
                final float dy = ballY - this.y;
                final float dz = ballZ - this.depth;
                // Same as kinds 0 and 4 but with a 1.5 margin: halfHeight 2.5 gives a hit radius
                // of 4.
                if (dy * dy + dz * dz < (this.halfHeight + 1.5f) * (this.halfHeight + 1.5f)) {
                    return 1;
                }
                break;
            }
            case 6: {
                // The tube spans depth ± 6 along z; reject when the ball's z span (ballZ ± 1)
                // misses it.
                if (this.depth + 6.0f < ballZ - 1.0f || this.depth - 6.0f > ballZ + 1.0f) {
                    return 0;
                }
                final float dx = ballX - this.x;
                final float dy = ballY - this.y;
                final float distanceSq = dx * dx + dy * dy;
                // Radial distance from the tube axis picks a band: under 4, 4 to 6, 6 to 7, 7 to
                // 9; at 9 or more the result is 0 and flagged is left alone.
                if (distanceSq < 16.0f) {
                    this.flagged = false;
                    // Inside radius 4 the result is 1 only while the ball's front (ballZ + 1) is
                    // more than 1 short of depth + 6; flagged is cleared either way.
                    return (ballZ + 1.0f < this.depth + 6.0f - 1.0f) ? 1 : 0;
                }
                if (distanceSq < 36.0f) {
                    // Example: distance 5 with ballZ = depth gives depth + 1 < depth + 6, so 2, or
                    // 4 if flagged; at ballZ = depth + 5.5 it is 3, or 5 if flagged.
                    return (ballZ + 1.0f < this.depth + 6.0f) ? (this.flagged ? 4 : 2) : (this.flagged ? 5 : 3);
                }
                if (distanceSq < 49.0f) {
                    // Between radius 6 and 7 the result is 4 or 5 whatever flagged holds.
                    return (ballZ + 1.0f < this.depth + 6.0f) ? 4 : 5;
                }
                if (distanceSq < 81.0f) {
                    // Between radius 7 and 9 only flagged is set; the call still returns 0.
                    this.flagged = true;
                    break;
                }
                break;
            }
        }
        return 0;
    }

    @Override
    final void update(final long delta, final float viewZ) {
        // Goes inactive once the view has moved past the far edge. While the explosion plays, the explosion
        // decides when the obstacle is done.
        if (viewZ < this.depth - this.depth2) {
            this.active = false;
            return;
        }
        if (this.animating) {
            this.active = this.explosion.update(delta);
        }
    }

    @Override
    public final void draw(final GL10 gl10) {
        // Every branch draws between this push and the pop at the end, so its translations and
        // scales do not carry over to later draws.
        gl10.glPushMatrix();
        if (this.animating) {
            float size;
            float offsetY;
            // The explosion's lower edge stays at the object's base. For kind 0, y = base + 1.5, size 6
            // and offset 4.5, so the centre sits at base + 6 and the bottom at base.
            if (this.halfWidth > this.halfHeight) {
                size = this.halfWidth;
                offsetY = this.halfWidth - this.halfHeight;
            }
            else if (this.halfHeight > this.halfWidth) {
                size = this.halfHeight;
                offsetY = 0.0f;
            }
            else {
                // For equal half sizes the explosion is three times wider and is centred one half size
                // higher.
                size = this.halfWidth * 3.0f;
                offsetY = this.halfWidth;
            }
            gl10.glTranslatef(this.x, offsetY + this.y, this.depth);
            this.explosion.draw(gl10, size, size, true);
        }
        else {
            switch (this.type) {
                case 1: {
                    // The pillar is lowered by halfHeight / 2 (13 for a spawned pillar) and the
                    // cylinder mesh is turned 90 degrees about x.
                    gl10.glTranslatef(this.x, this.y - this.halfHeight / 2.0f, this.depth);
                    gl10.glScalef(this.halfWidth, this.halfHeight, this.depth2);
                    gl10.glRotatef(90.0f, 1.0f, 0.0f, 0.0f);
                    gl10.glBindTexture(GL10.GL_TEXTURE_2D, GameRenderer.textureIds.get(this.textureIndex));
                    Obstacle.pillarModel.draw(gl10);
                    break;
                }
                case 5: {
                    gl10.glTranslatef(this.x, this.y, this.depth);
                    gl10.glScalef(this.halfWidth, this.halfHeight, this.depth2);
                    // The kind-5 box is tilted 45 degrees about x.
                    gl10.glRotatef(45.0f, 1.0f, 0.0f, 0.0f);
                    gl10.glBindTexture(GL10.GL_TEXTURE_2D, GameRenderer.textureIds.get(this.textureIndex));
                    Obstacle.boxModel.draw(gl10);
                    break;
                }
                case 6: {
                    gl10.glTranslatef(this.x, this.y, this.depth);
                    // Inner tube of radius 5 is drawn with clockwise front faces so its inside
                    // counts as front-facing; counter-clockwise is restored before anything else
                    // is drawn.
                    gl10.glPushMatrix();
                    gl10.glScalef(5.0f, 5.0f, 12.0f);
                    gl10.glFrontFace(GL10.GL_CW);
                    gl10.glBindTexture(GL10.GL_TEXTURE_2D, GameRenderer.textureIds.get(8));
                    Obstacle.cylinderModel.draw(gl10);
                    gl10.glFrontFace(GL10.GL_CCW);
                    gl10.glPopMatrix();
                    // Outer tube of radius 6 reuses texture 8, which is still bound.
                    gl10.glPushMatrix();
                    gl10.glScalef(6.0f, 6.0f, 12.0f);
                    Obstacle.cylinderModel.draw(gl10);
                    gl10.glPopMatrix();
                    gl10.glBindTexture(GL10.GL_TEXTURE_2D, GameRenderer.textureIds.get(27));
                    // Places the ring (radii 5 to 6) at depth + 6, the far z bound that hitTest
                    // uses for kind 6.
                    gl10.glTranslatef(0.0f, 0.0f, 6.0f);
                    Obstacle.ringModel.draw(gl10);
                    break;
                }
                default: {
                    // Kinds 0, 2, 3, 4 and any other kind draw the shared box scaled by the half
                    // extents and depth2.
                    gl10.glTranslatef(this.x, this.y, this.depth);
                    gl10.glScalef(this.halfWidth, this.halfHeight, this.depth2);
                    gl10.glBindTexture(GL10.GL_TEXTURE_2D, GameRenderer.textureIds.get(this.textureIndex));
                    Obstacle.boxModel.draw(gl10);
                    break;
                }
            }
        }
        gl10.glPopMatrix();
    }

    @Override
    public final boolean trySpawn(final float x, final float y, final float depth, int kind) {
        // Refuses any depth above cullZ (-60 after init), leaving this obstacle untouched.
        if (depth > Obstacle.cullZ) {
            return false;
        }
        // Requested kind 1 means Pedestrian only, 2 forces kind 6, and 3 never spawns. Any other value
        // rolls a random kind from 0 to 8.
        switch (kind) {
            default: {
                kind = Actor.random.nextInt(9);
                // Rolls of 7 and 8 hand the spawn to the shared container or Pedestrian. This obstacle
                // stays unused and the delegate's result is returned. If the delegate is busy, the
                // reroll is limited to 0..6, so no second delegation happens.
                if (kind == 7) {
                    if (Obstacle.container.active || !CargoContainer.ready) {
                        kind = Actor.random.nextInt(7);
                        break;
                    }
                    return Obstacle.container.trySpawn(x, y, depth, 0);
                }
                else if (kind == 8) {
                    if (Obstacle.pedestrian.active) {
                        kind = Actor.random.nextInt(7);
                        break;
                    }
                    return Obstacle.pedestrian.trySpawn(x, y, depth, 0);
                }
                break;
            }
            case 1: {
                if (Obstacle.pedestrian.active) {
                    return false;
                }
                return Obstacle.pedestrian.trySpawn(x, y, depth, 0);
            }
            case 2: {
                kind = 6;
                break;
            }
            case 3: {
                return false;
            }
        }
        switch (kind) {
            default: {
                break;
            }
            case 0: {
                this.halfWidth = 6.0f;
                this.halfHeight = 1.5f;
                this.depth2 = 1.0f;
                this.textureIndex = 23;
                // Random x keeps the whole width inside x ± 17: round = 12, so nextInt(22) - 11
                // gives an offset of -11..10 and edges from -17 to 16.
                final int round = Math.round(this.halfWidth * 2.0f);
                this.x = Actor.random.nextInt(34 - round) - (17 - (round >> 1)) + x;
                this.y = this.halfHeight + y;
                this.depth = depth;
                break;
            }
            case 1: {
                this.halfWidth = 1.5f;
                this.halfHeight = 26.0f;
                this.depth2 = 1.5f;
                this.textureIndex = 8;
                // round1 = 3, so the offset is nextInt(31) - 16, that is -16..14.
                final int round1 = Math.round(this.halfWidth * 2.0f);
                this.x = Actor.random.nextInt(34 - round1) - (17 - (round1 >> 1)) + x;
                this.y = this.halfHeight + y;
                this.depth = depth;
                break;
            }
            case 4: {
                this.halfWidth = 5.0f;
                this.halfHeight = 1.5f;
                this.depth2 = 0.2f;
                this.textureIndex = 5;
                // Kind 4 hugs one side: its centre is at x ± 12.3, so its outer edge sits at x ±
                // 17.3.
                this.x = (Actor.random.nextBoolean() ? (x - 17.3f + 5.0f) : (x + 17.3f - 5.0f));
                this.y = this.halfHeight + y;
                this.depth = depth;
                break;
            }
            case 5: {
                this.halfWidth = 4.0f;
                this.halfHeight = 2.5f;
                this.depth2 = 4.0f;
                this.textureIndex = 25;
                // Offset is -13..12; unlike the other kinds, y sits 2/3 below the base instead of
                // halfHeight above it.
                this.x = Actor.random.nextInt(26) - 13 + x;
                this.y = y - 0.6666667f;
                this.depth = depth;
                break;
            }
            case 6: {
                this.halfWidth = 6.0f;
                this.halfHeight = 6.0f;
                this.depth2 = 12.0f;
                this.textureIndex = 8;
                // Uses depth2 (12) rather than a width: nextInt(20) - 10 gives -10..9 in a ±16
                // lane, and y is the base plus 4.
                final int round2 = Math.round(this.depth2);
                this.x = Actor.random.nextInt(32 - round2) - (16 - (round2 >> 1)) + x;
                this.y = y + 6.0f - 2.0f;
                this.depth = depth;
                break;
            }
            case 2: {
                this.halfWidth = 2.0f;
                this.halfHeight = 2.0f;
                this.depth2 = 2.0f;
                this.textureIndex = 2;
                // round3 = 4, so nextInt(28) - 14 gives -14..13 in a ±16 lane.
                final int round3 = Math.round(this.halfWidth * 2.0f);
                this.x = Actor.random.nextInt(32 - round3) - (16 - (round3 >> 1)) + x;
                this.y = this.halfHeight + y;
                this.depth = depth;
                break;
            }
            case 3: {
                this.halfWidth = 2.0f;
                this.halfHeight = 2.0f;
                this.depth2 = 2.0f;
                this.textureIndex = 24;
                // round4 = 4, so nextInt(30) - 15 gives -15..14 in a ±17 lane.
                final int round4 = Math.round(this.halfWidth * 2.0f);
                this.x = Actor.random.nextInt(34 - round4) - (17 - (round4 >> 1)) + x;
                this.y = this.halfHeight + y;
                this.depth = depth;
                break;
            }
        }
        // Reached for every kind that was neither delegated nor refused; the flags are reset so a
        // reused obstacle starts standing, visible and with no kind-6 history.
        this.type = kind;
        this.setCullDistance(this.depth2);
        this.active = true;
        this.animating = false;
        this.hidden = false;
        this.flagged = false;
        return true;
    }

    @Override
    final void activate() {
        // Only the first call on a live, still-standing obstacle starts the explosion. Later calls
        // change nothing.
        if (this.active && !this.animating) {
            this.animating = true;
            this.explosion.start();
        }
    }
}
