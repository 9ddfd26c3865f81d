/*
 * The constructor builds the vertex, normal and texture-coordinate buffers for the four panels
 * once. draw reuses them every frame and applies each panel's offset and the shared rotation,
 * taken from public fields the owner changes between frames. draw only sets array pointers, so the
 * caller must have the vertex, normal and texture-coordinate arrays enabled, and
 * GameRenderer.textureIds must hold the textures that textures names.
 */
package unnamed;

import com.evvitix.radioball.GameRenderer;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Cargo container of four panels: front at z = 0, left and right sides at x = -halfSize and
 * +halfSize, and the top at y = +halfSize, each side and the top reaching back to z = -4 * halfSize.
 * Each panel is drawn as one fan about its own centre, pushed out along its normal and spun about
 * it, so the owner can blow the container apart through offsets and rotation.
 */
public final class ContainerModel {
	/**
	 * Texture index in GameRenderer.textureIds per panel: container front, side, side, top.
	 */
	private static final int [ ] textures = { 11, 12, 12, 13 };
	/**
	 * Per panel: outward normal, then the u and v directions, with u x v = normal.
	 */
	private static final float [ ] [ ] panels = {
		{ 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f },
		{ -1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f },
		{ 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, -1.0f, 0.0f, 1.0f, 0.0f },
		{ 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, -1.0f }
	};
	/**
	 * Unit square corners (u, v) in fan order: (-1,-1), (1,-1), (1,1), (-1,1).
	 */
	private static final float [ ] corners = { -1.0f, -1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f, 1.0f };
	/**
	 * Per panel speed, set and raised by the owner; draw does not read it.
	 */
	public float [ ] velocities = new float [ 4 ];
	/**
	 * Per panel shift along its normal. The owner lowers it, so a panel moves out by -offsets[i].
	 */
	public float [ ] offsets = new float [ 4 ];
	/**
	 * Degrees every panel is turned about its own normal.
	 */
	public float rotation;
	/**
	 * Panel centres, three floats each, set by the constructor.
	 */
	private float [ ] centres;
	private FloatBuffer vertexBuffer;
	private FloatBuffer normalBuffer;
	private FloatBuffer texCoordBuffer;

	public ContainerModel( float halfSize )
		{
		super( );
		// Example: halfSize 1 gives length 4, so the side and top centres sit at z = -2 and each
		// of those panels spans z = 0 to -4.
		float length = 4.0f * halfSize;
		this.centres = new float [ ] {
			0.0f, 0.0f, 0.0f,
			-halfSize, 0.0f, -length / 2.0f,
			halfSize, 0.0f, -length / 2.0f,
			0.0f, halfSize, -length / 2.0f
		};
		// Half extents along u and v: the sides and the top run length / 2 along z.
		float [ ] extents = new float [ ] { halfSize, halfSize, length / 2.0f, halfSize, length / 2.0f, halfSize, halfSize, length / 2.0f };
		float [ ] vertices = new float [ 4 * 4 * 3 ];
		float [ ] normals = new float [ 4 * 4 * 3 ];
		float [ ] texCoords = new float [ 4 * 4 * 2 ];
		for( int i = 0; i < 4; i++ )
			{
			float [ ] p = panels[ i ];
			for( int j = 0; j < 4; j++ )
				{
				// Corners relative to the panel centre, counter-clockwise seen from outside.
				float su = corners[ j * 2 ] * extents[ i * 2 ];
				float sv = corners[ ( j * 2 ) + 1 ] * extents[ ( i * 2 ) + 1 ];
				int k = ( ( i * 4 ) + j );
				// Vertices stay relative to the panel centre; draw adds the centre by translation,
				// so the rotation turns each panel about its own middle.
				GlUtil.putVec3( vertices, k * 3, ( su * p[ 3 ] ) + ( sv * p[ 6 ] ), ( su * p[ 4 ] ) + ( sv * p[ 7 ] ), ( su * p[ 5 ] ) + ( sv * p[ 8 ] ) );
				GlUtil.putVec3( normals, k * 3, p[ 0 ], p[ 1 ], p[ 2 ] );
				// Texture coordinates map -1..1 to 0..1, so corner (-1, 1) becomes (0, 1).
				GlUtil.putVec2( texCoords, k * 2, ( corners[ j * 2 ] + 1.0f ) / 2.0f, ( corners[ ( j * 2 ) + 1 ] + 1.0f ) / 2.0f );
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
		for( int i = 0; i < 4; i++ )
			{
			float [ ] p = panels[ i ];
			// Push and pop keep one panel's translation and rotation from reaching the next panel
			// or the caller.
			gl.glPushMatrix( );
			// A negative offset moves the panel outward: -0.5 on the left panel, whose normal is
			// (-1, 0, 0), gives x = -halfSize - 0.5.
			gl.glTranslatef( this.centres[ i * 3 ] - ( p[ 0 ] * this.offsets[ i ] ), this.centres[ ( i * 3 ) + 1 ] - ( p[ 1 ] * this.offsets[ i ] ), this.centres[ ( i * 3 ) + 2 ] - ( p[ 2 ] * this.offsets[ i ] ) );
			gl.glRotatef( this.rotation, p[ 0 ], p[ 1 ], p[ 2 ] );
			gl.glBindTexture( GL10.GL_TEXTURE_2D, GameRenderer.textureIds.get( textures[ i ] ) );
			// Panel i is vertices 4i to 4i + 3 of the shared arrays, drawn as a fan of two
			// triangles.
			gl.glDrawArrays( GL10.GL_TRIANGLE_FAN, i * 4, 4 );
			gl.glPopMatrix( );
			}
		return;
		}
	}
