/*
 * Builds a unit-radius cylinder as one vertex, normal and texture-coordinate buffer, laid out as
 * one triangle strip per angular slice. The constructor fills everything once; draw only points GL
 * at the buffers and issues one glDrawArrays per slice, so the per-slice offsets in both methods
 * must stay in step. Both values must be at least 1: stacks is a divisor for z and v, and slices
 * is a divisor for the angles.
 */
package unnamed;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Owns the three buffers. Each slice occupies 2*(stacks+1) consecutive vertices in all of them.
 */
public final class CylinderMesh {
	private int slices;
	private int stacks;
	private FloatBuffer vertexBuffer;
	private FloatBuffer normalBuffer;
	private FloatBuffer texCoordBuffer;

	public CylinderMesh( int slices, int stacks )
		{
		super( );
		this.slices = slices;
		this.stacks = stacks;
		// Two vertices per stack row, stacks+1 rows, slices strips. For example, slices 8 and
		// stacks 4 give 2*3*8*5 = 240 floats, which is 80 vertices.
		float [ ] vertices = new float [ 2 * 3 * slices * ( stacks + 1 ) ];
		float [ ] normals = new float [ 2 * 3 * slices * ( stacks + 1 ) ];
		float [ ] texCoords = new float [ 2 * 2 * slices * ( stacks + 1 ) ];
		for( int i = 0; i < slices; i++ )
			{
			double angle = i * Math.PI * 2.0 / slices;
			double nextAngle = ( i + 1 ) * Math.PI * 2.0 / slices;
			float cos = ( float )Math.cos( angle );
			float sin = ( float )Math.sin( angle );
			float nextCos = ( float )Math.cos( nextAngle );
			float nextSin = ( float )Math.sin( nextAngle );
			// base is the slice's first vertex index; for i=1 with stacks 4 it is 10, so its
			// floats start at 30 for positions and 20 for texture coordinates.
			int base = i * 2 * ( stacks + 1 );
			for( int j = 0; j <= stacks; j++ )
				{
				// z runs from +0.5 at j=0 down to -0.5 at j=stacks, giving a height of 1 centred
				// on the origin.
				float z = ( 0.5f - ( ( float )j / stacks ) ) * 1.0f;
				// The j term is multiplied by zero, so the radius is 1 for every row.
				float radius = ( 0.0f * j / stacks ) + 1.0f;
				// Each row writes the next edge first and then the current edge, so the strip
				// zig-zags between the two edges of the slice as j advances.
				GlUtil.putVec3( vertices, ( ( ( base * 3 ) + ( j * 6 ) ) + 0 ), radius * nextCos, radius * nextSin, z );
				GlUtil.putVec3( vertices, ( ( ( base * 3 ) + ( j * 6 ) ) + 3 ), radius * cos, radius * sin, z );
				// The normals point straight out from the axis with no z part, so sides are lit as
				// a smooth round surface.
				GlUtil.putNormal( normals, ( ( ( base * 3 ) + ( j * 6 ) ) + 0 ), nextCos, nextSin, 0.0f );
				GlUtil.putNormal( normals, ( ( ( base * 3 ) + ( j * 6 ) ) + 3 ), cos, sin, 0.0f );
				// u follows the edge's angle fraction, (i+1)/slices or i/slices, and v is the row
				// fraction j/stacks.
				texCoords[ ( ( ( base * 2 ) + ( j * 4 ) ) + 0 ) ] = ( ( float )( i + 1 ) / slices );
				texCoords[ ( ( ( base * 2 ) + ( j * 4 ) ) + 1 ) ] = ( ( float )( j ) / stacks );
				texCoords[ ( ( ( base * 2 ) + ( j * 4 ) ) + 2 ) ] = ( ( float )( i ) / slices );
				texCoords[ ( ( ( base * 2 ) + ( j * 4 ) ) + 3 ) ] = ( ( float )( j ) / stacks );
				}
			}
		this.vertexBuffer = GlUtil.toFloatBuffer( vertices );
		this.normalBuffer = GlUtil.toFloatBuffer( normals );
		this.texCoordBuffer = GlUtil.toFloatBuffer( texCoords );
		}
	
	/**
	 * Assumes the vertex, normal and texture-coordinate client arrays are already enabled. Each
	 * strip starts at i*2*(stacks+1) and holds the same count, matching the constructor's layout.
	 */
	public final void draw( GL10 gl )
		{
		gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, this.vertexBuffer );
		gl.glNormalPointer( GL10.GL_FLOAT, 0, this.normalBuffer );
		gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, this.texCoordBuffer );
		for( int i = 0; i < this.slices; i++ )
			{
			gl.glDrawArrays( GL10.GL_TRIANGLE_STRIP, i * 2 * ( this.stacks + 1 ), 2 * ( this.stacks + 1 ) );
			}
		return;
		}
	}
