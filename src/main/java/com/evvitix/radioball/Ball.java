/*
 * Simulates and draws the player's ball using only static state. initialize must run first; it
 * sets the stage object, lives, speed limits and starting pose. update then advances the ball once
 * per frame, given the elapsed milliseconds and the current track geometry. Between updates,
 * bounceOff and correctHit push the ball out of obstacles and pin its floor, ceiling or side
 * limits for the next update only, while startFall, bounceShort and bounceLong start vertical
 * jumps. Tilting into a side wall launches a swing along a circle of radius 18.8, and draw renders
 * the stage object at floor height, then a textured sphere built once in the static initializer.
 */
package com.evvitix.radioball;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import unnamed.Emblem;
import unnamed.GlUtil;

public final class Ball {

    private static unnamed.Emblem stage;
    private static boolean canBounce;
    private static boolean boundsDirty;

    static float posZ;
    /**
     * Forward travel runs toward negative Z: velocityZ is negative while moving forward, so posZ
     * shrinks each update.
     */
    static float velocityZ;
    /**
     * Per-difficulty cap on the magnitude of velocityZ, and the amount increaseSpeedLimit adds to
     * that cap.
     */
    private static float maxVelocityZ;
    private static float maxVelocityStep;

    private static float velocityY;
    static float posX;
    static float posY;
    /**
     * Lateral step taken on the last grounded update and its tilt-only share; their difference is
     * carried into airborne drift.
     */
    private static float swingX;
    private static float swingOffset;
    /**
     * update rebuilds the floor, ceiling and side limits each frame, unless bounceOff or
     * correctHit pinned them since the last update.
     */
    private static float floorY;
    private static float ceilY;
    private static float leftLimit;
    private static float rightLimit;
    static int roundCount;

    private static float pitch;
    private static float yaw;

    static int livesLeft;
    /**
     * While true, jump and bounce requests are refused and update uses the reduced airborne drift.
     */
    static boolean settled;
    /**
     * inFlight marks a wall swing in progress; launchAngle sweeps between -20 and 200 degrees at
     * launchSpeed degrees per millisecond, in the direction chosen by angleRising.
     */
    private static boolean inFlight;
    /**
     * Obstacle hits clear this so a wall contact in the next update cannot start a swing; it is
     * re-armed when update rebuilds the limits.
     */
    private static boolean collisionArmed;
    private static float launchAngle;
    private static int elapsed;
    private static float launchSpeed;
    private static boolean angleRising;
    static boolean forward;

    private static final FloatBuffer vertices;
    private static final FloatBuffer normals;
    private static final FloatBuffer texCoords;

    static {
        // Builds a unit sphere as 16 triangle strips, one per longitude band; each of the 17
        // latitude steps adds two vertices (next and current longitude), so each strip holds 34
        // vertices.
        final int slices = 16;
        final int stacks = 16;

        float[] vertexData = new float[stacks * (slices + 1) * 6];
        float[] normalData = new float[stacks * (slices + 1) * 6];
        float[] texData = new float[stacks * (slices + 1) * 4];
        for (int i = 0; i < stacks; i++) {
            double a1 = (Math.PI * 2) * i / stacks;
            double a2 = (Math.PI * 2) * (i + 1) / stacks;
            float sin1 = (float) Math.sin(a1);
            float cos1 = (float) Math.cos(a1);
            float sin2 = (float) Math.sin(a2);
            float cos2 = (float) Math.cos(a2);
            // base counts the vertices before this strip (34 per strip), so positions start at
            // base*3 floats and texture pairs at base*2.
            int base = i * 2 * (slices + 1);

            for (int j = 0; j <= slices; j++) {
                // Latitude runs from -pi/2 to pi/2, so j walks from pole to pole.
                double b = (Math.PI * j / slices) - Math.PI / 2.0f;
                float sinB = (float) Math.sin(b);
                float cosB = (float) Math.cos(b);

                GlUtil.putVec3(vertexData, base * 3 + j * 6, cosB * cos2, sinB, cosB * sin2);
                GlUtil.putVec3(vertexData, base * 3 + j * 6 + 3, cosB * cos1, sinB, cosB * sin1);

                // Normals equal positions because the sphere has unit radius and is centered at
                // the origin.
                GlUtil.putVec3(normalData, base * 3 + j * 6, cosB * cos2, sinB, cosB * sin2);
                GlUtil.putVec3(normalData, base * 3 + j * 6 + 3, cosB * cos1, sinB, cosB * sin1);

                GlUtil.putVec2(texData, base * 2 + j * 4, (i + 1) / (float) stacks, j / (float) slices);
                GlUtil.putVec2(texData, base * 2 + j * 4 + 2, i / (float) stacks, j / (float) slices);
            }
        }

        vertices = GlUtil.toFloatBuffer(vertexData);
        normals = GlUtil.toFloatBuffer(normalData);
        texCoords = GlUtil.toFloatBuffer(texData);
    }

    // Jump unless already jumping.
    static boolean startFall() {
        // Refuses while already airborne, and the caller gets false.
        if (settled)
            return false;

        if (inFlight) {
            // During a wall swing the jump only cancels the swing and drops the ball with a small
            // downward speed.
            velocityY = -0.005f;
            inFlight = false;
        }
        else {
            // Otherwise v = sqrt(0.00026*h), which is sqrt(2*g*h) for the 0.00013 gravity in
            // update, so the ball rises about h: h = 10 gives v of about 0.051 and a rise of
            // 0.0026/0.00026 = 10, toward peek + 13.
            float y = WaveHistory.peek() + 13.0f - posY;
            if (y < 0)
                y = -y;
            velocityY = (float) Math.sqrt(y * 0.00026f);
        }

        settled = true;
        return true;
    }

    // Short bounce scaled by the forward speed.
    static void bounceShort() {
        if (settled) return;
        if (inFlight) return;

        // velocityZ is negative while moving forward, so this gives an upward speed: -0.08 gives
        // 0.024.
        velocityY = -0.3f * velocityZ;

        float y = WaveHistory.peek() + 10.0f - posY;
        if (y < 0)
            y = -y;
        // The speed is capped by the absolute gap to peek + 10 taken as a plain number, so a small
        // gap limits the bounce.
        if (velocityY > y)
            velocityY = y;

        settled = true;
    }

    // High bounce scaled by the forward speed.
    static void bounceLong() {
        if (settled) return;
        if (inFlight) return;

        // Same as bounceShort with twice the factor and a target of peek + 15; -0.08 gives 0.048.
        velocityY = -0.6f * velocityZ;

        float y = WaveHistory.peek() + 15.0f - posY;
        if (y < 0)
            y = -y;
        if (velocityY > y)
            velocityY = y;

        settled = true;
    }

    // Slow the ball down.
    public static void decelerate() {
        velocityZ *= 0.6f;
    }

    static void releaseStage() {
        stage = null;
    }

    // Start a swing around the center, with a speed taken from the tilt.
    private static void launch(float centerX, float speed) {
        // A ball right of center starts at -20 degrees and sweeps up to 200; a ball left of center
        // starts at 200 and sweeps down, so the swing carries it over to the opposite side.
        if (posX > centerX) {
            launchAngle = -20.0f;
            angleRising = false;
        }
        else {
            launchAngle = 200.0f;
            angleRising = true;
        }

        inFlight = true;
        elapsed = 0;

        // Tilt is capped at 9 and scaled by 0.02, giving at most 0.18 degrees per millisecond, so
        // the 220-degree sweep then takes about 1.2 s.
        if (speed > 9.0f)
            speed = 9.0f;

        launchSpeed = speed;
        launchSpeed *= 0.02;
    }

    // Push the ball out of a circle of radius 4 or 7 around (centerX, centerY).
    static final void bounceOff(float centerX, float centerY, int panelKind) {
        // Disarms the wall launch for the next update.
        collisionArmed = false;
        float x, y;

        switch (panelKind) {
        case 2:
        case 3:
            {
                // Finds the point on the radius-4 circle at the ball's x: an offset of 2 gives y =
                // 4*sqrt(0.75), about 3.46, and x = sqrt(16 - 12) = 2; an offset beyond 4 clamps
                // to y = 0 and x = 4.
                x = (posX - centerX) / 4;
                x = 1.0f - x * x;
                if (x < 0)
                    x = 0;
                y = 4.0f * (float) Math.sqrt(x);
                x = 4.0f * 4.0f - y * y;
                if (x < 0)
                    x = 0;
                x = (float) Math.sqrt(x);
    
                if (posY > centerY) {
                    y = centerY + y;
                    ceilY = y;
                    posY = y;
                }
                else {
                    y = centerY - y;
                    // Below the center the floor is only ever raised, never lowered.
                    if (y > floorY) {
                        floorY = y;
                        posY = y;
                    }
                }
                velocityY = 0.0f;
    
                if (posX > centerX) {
                    x = centerX + x;
                    rightLimit = x;
                    posX = x;
                }
                else {
                    x = centerX - x;
                    leftLimit = x;
                    posX = x;
                }
                // Stops the next update from rebuilding the limits set here.
                boundsDirty = false;
            }
            break;

        case 4:
        case 5:
            {
                // Radius-7 variant: only a ball above the center is lifted onto the arc, and the
                // side limits are assigned the other way round from the radius-4 case.
                x = (posX - centerX) / 7;
                x = 1.0f - x * x;
                if (x < 0)
                    x = 0;
                y = 7.0f * (float) Math.sqrt(x);
                x = 7.0f * 7.0f - y * y;
                if (x < 0)
                    x = 0;
                x = (float) Math.sqrt(x);
    
                if (posY > centerY) {
                    y = centerY + y;
                    floorY = y;
                    posY = y;
                }
                velocityY = 0.0f;
    
                if (posX > centerX) {
                    x = centerX + x;
                    leftLimit = x;
                    posX = x;
                }
                else {
                    x = centerX - x;
                    rightLimit = x;
                    posX = x;
                }
                boundsDirty = false;
            }
            break;
        }
    }

    // Move the ball to the side of the obstacle it hit.
    static final void correctHit(float centerX, float centerY, int panelKind, boolean mystery) {
        // Kinds 4 and 5 pin the left limit, 3 and 6 the right, 2 the floor and 7 the ceiling, each
        // at a fixed offset from the obstacle center. Kind 1 only halves forward speed, unless
        // mystery. Other kinds only disarm the launch.
        collisionArmed = false;

        float x, y;
        switch (panelKind) {
        case 4:
            x = -3.0f + centerX;
            boundsDirty = false;
            posX = x;
            leftLimit = x;
            break;

        case 5:
            x = 5.0f + centerX;
            boundsDirty = false;
            posX = x;
            leftLimit = x;
            break;

        case 3:
            x = -5.0f + centerX;
            boundsDirty = false;
            posX = x;
            rightLimit = x;
            break;

        case 6:
            x = 3.0f + centerX;
            boundsDirty = false;
            posX = x;
            rightLimit = x;
            break;

        case 1:
            if (!mystery)
                velocityZ *= 0.5f;

            boundsDirty = false;
            break;

        case 2:
            y = 5.0f + centerY;
            boundsDirty = false;
            posY = y;
            floorY = y;

            velocityY = 0.0f;
            break;

        case 7:
            y = 3.0f + centerY;
            boundsDirty = false;
            posY = y;
            ceilY = y;

            velocityY = 0.0f;
            break;
        }
    }

    /**
     * Must run before draw or update; draw uses the stage object stored here.
     */
    public static void initialize(int difficulty, Emblem stage) {
        Ball.stage = stage;
        settled = true;
        inFlight = false;
        collisionArmed = true;
        forward = true;
        livesLeft = 3;
        roundCount = 0;

        posX = 0.0f;
        posY = 0.0f;
        posZ = -6.0f;
        leftLimit = RadioBallGame.waypointX + 0.8f;
        rightLimit = RadioBallGame.anchorX - 0.8f;
        floorY = RadioBallGame.laneDirection + 1.0f;
        velocityY = 0.04f;
        // Starts beyond every speed cap, so the first update clamps it, for example to -0.09 at
        // the middle difficulty.
        velocityZ = -0.9f;

        swingX = 0;
        swingOffset = 0;

        pitch = 0.0f;
        yaw = 0.0f;

        // Difficulties 0 and 2 have their own limits; any other value gets the middle set.
        if (difficulty == 0) {
            maxVelocityZ = 0.06f;
            maxVelocityStep = 0.00375f;
        }
        else if (difficulty == 2) {
            maxVelocityZ = 0.11f;
            maxVelocityStep = 0.006f;
        }
        else {
            maxVelocityZ = 0.09f;
            maxVelocityStep = 0.005f;
        }

        canBounce = true;
        boundsDirty = true;
    }

    public static void draw(GL10 gl) {
        gl.glPushMatrix();
        // The stage object is drawn unlit and without depth testing just below floor height, so it
        // shows under the ball regardless of depth.
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);

        gl.glPushMatrix();
        gl.glTranslatef(posX, floorY - 1.0f, posZ + 0.4f);
        gl.glRotatef(90.0f, -1.0f, 0.0f, 0.0f);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, GameRenderer.textureIds.get(26));
        gl.glDisable(GL10.GL_DEPTH_TEST);
        stage.draw(gl);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glPopMatrix();

        gl.glEnable(GL10.GL_LIGHTING);
        gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);

        gl.glTranslatef(posX, posY, posZ);
        gl.glRotatef(yaw, 0.0f, -1.0f, 0.0f);
        gl.glRotatef(pitch, 1.0f, 0.0f, 0.0f);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, GameRenderer.textureIds.get(0));

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glNormalPointer(GL10.GL_FLOAT, 0, normals);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        for (int i = 0; i < 16; i++) {
            // Strip i starts at vertex 34*i and spans 34 vertices, matching the layout built in
            // the static initializer.
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, (i * 16 + i) * 2, 34);
        }
        gl.glPopMatrix();
    }

    // Advance the ball; returns true when a bounce, landing or launch happened.
    public static boolean update(long lElapsed, float yaw0, float centerX, float startY, float centerY) {

        //tilt -> ball yaw
        Ball.yaw = yaw0;
        // Maps the tilt reading linearly to degrees: 9.8 becomes 90.
        Ball.yaw /= 9.8f;
        Ball.yaw *= 90.0f;

        //increase or decrease forward speed
        if (forward)
            velocityZ -= lElapsed * 0.00001f;
        else
            velocityZ += lElapsed * 0.00002f;

        // velocityZ moves by 0.00001 per millisecond going forward and 0.00002 going back; this
        // clamp keeps it within plus or minus maxVelocityZ.
        if (velocityZ > maxVelocityZ)
            velocityZ = maxVelocityZ;
        else if (velocityZ < -maxVelocityZ)
            velocityZ = -maxVelocityZ;

        //ball forward position
        float dz = velocityZ * lElapsed;
        posZ += dz;
        // The roll angle grows with distance multiplied by elapsed time.
        pitch += dz * lElapsed; //ball animation

        boolean eventOccurred = false;
        // Swing: step the angle and place the ball on a radius-18.8 circle around (centerX,
        // centerY), returning false until the angle leaves -20..200.
        if (inFlight) {

            elapsed += lElapsed;
            if (angleRising) {
                launchAngle -= (launchSpeed * lElapsed);
                if (launchAngle < -20.0f)
                    inFlight = false;
            }
            else {
                launchAngle += (launchSpeed * lElapsed);
                if (launchAngle > 200.0f)
                    inFlight = false;
            }

            //ball position
            elapsed = 0;
            Ball.yaw = launchAngle;

            double r = launchAngle * Math.PI / 180.0;

            //ball xy
            float x = centerX + 18.8f * (float) Math.cos(r);
            posX = x;
            float y1 = centerY + 18.8f * (float) Math.sin(r);
            posY = y1; //swings around the center

            if (inFlight)
                return false;

            // Swing over: the limits and floor are rebuilt around the current center, the ball
            // becomes grounded, and the combo is flushed.
            leftLimit = centerX + RadioBallGame.waypointX + 0.8f;
            rightLimit = centerX + RadioBallGame.anchorX - 0.8f;
            floorY = startY + RadioBallGame.laneDirection + 1.0f;
            settled = false;
            Ball.yaw = 0;
            RadioBallGame.flushCombo();
            eventOccurred = true;
        }

        if (settled) {
            // Airborne drift applies the tilt at 0.007, plus the extra 0.010 share captured on the
            // last grounded frame, so momentum from take-off carries over. Grounded example: yaw
            // 45 and dz -1 move the ball by +0.765.
            posX -= dz * yaw * 0.007f + (swingX - swingOffset);
        }
        else {
            swingX = yaw * dz * 0.017f;
            posX -= swingX;
            swingOffset = dz * yaw * 0.007f;
        }

        // Grounded and at or below the floor: snap to it and allow one ceiling event again.
        if (!settled && !(posY > floorY)) {
            velocityY = 0.0f;
            posY = floorY;
            settled = false;
            inFlight = false;
            canBounce = true;
        }
        else {
            // Always increase the downward speed
            velocityY -= 0.00013f * lElapsed;
            // Gravity of 0.00013 per millisecond; velocity is updated before position.
            posY += velocityY * lElapsed;
 
            if (posY < floorY) {
                // Reports an event only when the ball was airborne, which makes this a landing.
                eventOccurred = settled;
                settled = false;
                inFlight = false;
                posY = floorY;

                if (RadioBallGame.jumpActive)
                    RadioBallGame.awardHeight();
            }
        }

        //ceiling follows a circle of radius 19 around the center
        float xx = (posX - centerX) / 19.0f;
        // Ceiling height follows a radius-19 arc around (centerX, startY): centered gives startY +
        // 19, and an offset of 19 or more gives startY.
        xx = 1.0f - xx * xx;
        if (xx < 0)
            xx = 0;
        ceilY = startY + 19.0f * (float) Math.sqrt(xx);

        if (posY > ceilY) {
            // A hit flips an upward speed at half strength or pushes a falling ball down harder;
            // canBounce limits the event to one per airtime.
            posY = ceilY - 1;
            if (velocityY > 0)
                velocityY *= -0.5f;
            else
                velocityY -= 0.01f;
            eventOccurred = canBounce;
            canBounce = false;
        }

        // Clamps to the walls; tilting beyond 6 into a wall while grounded, armed and not swinging
        // launches a swing.
        if (posX < leftLimit) {
            posX = leftLimit;
			if (collisionArmed && !inFlight && !settled && yaw0 < -6) {
                launch(centerX, Math.abs(yaw0));
                eventOccurred = true;
            }
        }
        else if (posX > rightLimit) {
            posX = rightLimit;
			if (collisionArmed && !inFlight && !settled && yaw0 > 6) {
                launch(centerX, Math.abs(yaw0));
                eventOccurred = true;
            }
        }

        // Rebuilds the limits from the track unless a hit pinned them since the last update; the
        // flag is then set again, so a pin lasts one update.
        if (boundsDirty) {
            leftLimit = RadioBallGame.waypointX + centerX + 0.8f;
            rightLimit = RadioBallGame.anchorX + centerX - 0.8f;
            floorY = RadioBallGame.laneDirection + startY + 1.0f;
            collisionArmed = true;
        }

        boundsDirty = true;

        return eventOccurred;
    }

    // Raise the speed limit by one step.
    public static void increaseSpeedLimit() {
        // Example: difficulty 0 after 16 calls allows 0.06 + 16*0.00375 = 0.12.
        maxVelocityZ += maxVelocityStep;
    }
}
