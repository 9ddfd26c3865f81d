/*
 * Keeps a ring of track vertices for one triangle strip. appendVertex writes positions three
 * floats at a time into 40-vertex segments and, at each segment end, moves on and refreshes the
 * wrap copies. draw then renders the ring starting after the segment being filled, so the oldest
 * data comes first. Normals and texture coordinates are built once and never change; only
 * positions move.
 */
package com.evvitix.radioball;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import unnamed.GlUtil;

public final class TrackRibbon {

    /**
     * Direct buffer in native byte order holding 1802 vertices of three floats each.
     */
    private static final FloatBuffer positions;
    private static final FloatBuffer normals;
    private static final FloatBuffer texCoords;

    /**
     * remainingVertices counts the vertices draw renders before the wrap, headVertex is the first
     * vertex of the segment being written, and writeIndex is a float index, three per vertex.
     */
    private static int remainingVertices;
    private static int headVertex;
    private static int writeIndex;

    static {
        // A ring of 1800 vertices (45 segments of 40), plus two slots after it for copies of
        // vertices 0 and 1.
        ByteBuffer buffer = ByteBuffer.allocateDirect((45 * 2 * 20 + 2) * 3 * 4);
        buffer.order(ByteOrder.nativeOrder());
        positions = buffer.asFloatBuffer();

        float[] vertices = new float[45 * 2 * 21 * 3];

        for (int i = 0; i < 45; i++) {
            int base = 2 * 20 * i;
            for (int j = 0; j <= 20; j++) {
                GlUtil.putNormal(vertices, base * 3 + j * 6, 0.0f, 1.0f, 1.0f);
                GlUtil.putNormal(vertices, base * 3 + j * 6 + 3, 0.0f, 1.0f, 1.0f);
            }
        }
        normals = GlUtil.toFloatBuffer(vertices);

        vertices = new float[45 * 2 * 21 * 2];
 
        for (int i = 0; i < 45; i++) {
            int base = 2 * 20 * i;
            for (int j = 0; j <= 20; j++) {
                // Each vertex pair shares v = j / 19, with u of (i + 1) / 45 then i / 45. For
                // example, segment 2 at j 10 gives (3/45, 10/19) and (2/45, 10/19).
                vertices[base * 2 + j * 4] = (i + 1) / 45.0f;
                vertices[base * 2 + j * 4 + 1] = j / 19.0f;
                vertices[base * 2 + j * 4 + 2] = i / 45.0f;
                vertices[base * 2 + j * 4 + 3] = j / 19.0f;
            }
        }
        texCoords = GlUtil.toFloatBuffer(vertices);
    }

    static void appendVertex(int index, float[] vertices) {
        for (int i = 0; i < 3; i++) {
            // Absolute puts leave the buffer's position untouched, which glVertexPointer later
            // reads from.
            positions.put(writeIndex + i, vertices[index + i]);
        }
        writeIndex += 3;

        // headVertex marks the 40-vertex segment being written. After the 45th segment, it wraps
        // to 0.
        if (writeIndex % 120 == 0) {
            // a segment of 40 vertices is full: copy the first two vertices past the end
            // so the strip can wrap, then move on to the next segment
            for (int i = 0; i < 6; i++) {
                // Copies the six floats of vertices 0 and 1 to float index 5400, which is vertices
                // 1800 and 1801.
                positions.put(i + 45 * 20 * 2 * 3, positions.get(i));
            }
            headVertex += 40;
            remainingVertices -= 40;
            // For example, after vertex 39 writeIndex reaches 120, so headVertex becomes 40,
            // remainingVertices drops by 40 and writing resumes at float 120.
            writeIndex = headVertex * 3;

            if (headVertex >= 45 * 2 * 20) {
                writeIndex = 0;
                headVertex = 0;
                remainingVertices = (45 * 2 * 20 - 40);
            }
        }
    }

	static final void draw(GL10 gl) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, GameRenderer.textureIds.get(1));
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, positions);
        gl.glNormalPointer(GL10.GL_FLOAT, 0, normals);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        // headVertex + remainingVertices is always 1760, so this draws from the segment after the
        // one being written up to vertex 1799. For example, head 400 draws 440 to 1799, then 0 to
        // 399.
        if (remainingVertices > 0) {
            // Begins one segment past the head, skipping the segment still being written.
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, headVertex + 40, remainingVertices);
        }
        if (headVertex > 0) {
            // The 4-vertex strip at 1798 joins the end of the ring to the copies of vertices 0 and
            // 1.
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, headVertex);
            // bridge the gap between the end of the buffer and its start
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, headVertex + 40 + remainingVertices - 2, 4);
        }
	}

    static final void appendOrigin(float[] vertices) {
        // Writes the first three floats of the array as the next vertex.
        appendVertex(0, vertices);
    }

    static final void reset() {
        // Same state as after a wrap.
        remainingVertices = (45 * 2 * 20 - 40);
        headVertex = 0;
        writeIndex = 0;
    }
}
