/*
 * Generates the box's 24 corners from six face frames in the constructor, filling parallel
 * position, normal and texture arrays indexed by face * 4 + corner. The arrays are then copied
 * into buffers. draw binds those buffers and issues one four-vertex fan per face, starting at
 * index face * 4, so the generation order and the draw offsets must stay in step.
 */
package unnamed;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Unit box, -1 to 1 on each axis, with six faces of four vertices, each drawn as one fan with its
 * own normal and the whole texture. Callers scale it by their half sizes.
 */
public final class Mesh {
	/**
	 * Per face: outward normal, then the u and v directions, with u x v = normal so the corners
	 * run counter-clockwise seen from outside.
	 */
	private static final float [ ] [ ] faces = {
		{ 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f },
		{ 0.0f, 0.0f, -1.0f, -1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f },
		{ 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, -1.0f, 0.0f, 1.0f, 0.0f },
		{ -1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f },
		{ 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, -1.0f },
		{ 0.0f, -1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f }
	};
	/**
	 * Corner offsets (su, sv) in fan order (-1,-1), (1,-1), (1,1), (-1,1), shared by every face so
	 * each face keeps the winding its frame gives it.
	 */
	private static final float [ ] corners = { -1.0f, -1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f, 1.0f };
	private FloatBuffer vertexBuffer;
	private FloatBuffer normalBuffer;
	private FloatBuffer texCoordBuffer;

	public Mesh( )
		{
		super( );
		float [ ] vertices = new float [ 6 * 4 * 3 ];
		float [ ] normals = new float [ 6 * 4 * 3 ];
		float [ ] texCoords = new float [ 6 * 4 * 2 ];
		for( int i = 0; i < 6; i++ )
			{
			float [ ] f = faces[ i ];
			for( int j = 0; j < 4; j++ )
				{
				// corner = normal + su * u + sv * v, textured from (0, 0) to (1, 1)
				float su = corners[ j * 2 ];
				float sv = corners[ ( j * 2 ) + 1 ];
				// Example: face 0, corner 0 gives (0,0,1) - (1,0,0) - (0,1,0) = (-1,-1,1) with
				// texture (0,0), and corner 2 gives (1,1,1) with texture (1,1).
				int k = ( ( i * 4 ) + j );
				GlUtil.putVec3( vertices, k * 3, f[ 0 ] + ( su * f[ 3 ] ) + ( sv * f[ 6 ] ), f[ 1 ] + ( su * f[ 4 ] ) + ( sv * f[ 7 ] ), f[ 2 ] + ( su * f[ 5 ] ) + ( sv * f[ 8 ] ) );
				GlUtil.putVec3( normals, k * 3, f[ 0 ], f[ 1 ], f[ 2 ] );
				GlUtil.putVec2( texCoords, k * 2, ( su + 1.0f ) / 2.0f, ( sv + 1.0f ) / 2.0f );
				}
			}
		this.vertexBuffer = GlUtil.toFloatBuffer( vertices );
		this.normalBuffer = GlUtil.toFloatBuffer( normals );
		this.texCoordBuffer = GlUtil.toFloatBuffer( texCoords );
		}
	
	public final void draw( GL10 gl )
		{
		gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, this.vertexBuffer );
		gl.glNormalPointer( GL10.GL_FLOAT, 0, this.normalBuffer );
		gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, this.texCoordBuffer );
		for( int i = 0; i < 6; i++ )
			{
			// One fan per face, because a single fan over all 24 vertices would join corners of
			// different faces.
			gl.glDrawArrays( GL10.GL_TRIANGLE_FAN, i * 4, 4 );
			}
		return;
		}
	}
