/*
 * Builds the quad's position, normal and texture-coordinate buffers once in the constructor. Each
 * draw points the fixed-function arrays at them and issues four fan vertices.
 */
package unnamed;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Flat textured quad in the z = 0 plane, x and y from -1 to 1, facing +z, drawn as one fan. It
 * binds no texture; the caller binds the one it wants.
 */
public final class Emblem {
	private FloatBuffer vertexBuffer;
	private FloatBuffer normalBuffer;
	private FloatBuffer texCoordBuffer;

	public Emblem( )
		{
		super( );
		// Counter-clockwise seen from +z, so the quad survives back-face culling.
		this.vertexBuffer = GlUtil.toFloatBuffer( new float [ ] {
			-1.0f, -1.0f, 0.0f,
			1.0f, -1.0f, 0.0f,
			1.0f, 1.0f, 0.0f,
			-1.0f, 1.0f, 0.0f
		} );
		this.normalBuffer = GlUtil.toFloatBuffer( new float [ ] {
			0.0f, 0.0f, 1.0f,
			0.0f, 0.0f, 1.0f,
			0.0f, 0.0f, 1.0f,
			0.0f, 0.0f, 1.0f
		} );
		// Texture corner (0, 0) sits on vertex (-1, -1) and (1, 1) on (1, 1), so the image covers
		// the quad whole and unrotated.
		this.texCoordBuffer = GlUtil.toFloatBuffer( new float [ ] {
			0.0f, 0.0f,
			1.0f, 0.0f,
			1.0f, 1.0f,
			0.0f, 1.0f
		} );
		}
	
	/**
	 * Sets pointers only: the caller must have enabled the vertex, normal and texture-coordinate
	 * client arrays, or GL ignores those attributes.
	 */
	public final void draw( GL10 gl )
		{
		gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, this.vertexBuffer );
		gl.glNormalPointer( GL10.GL_FLOAT, 0, this.normalBuffer );
		gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, this.texCoordBuffer );
		gl.glDrawArrays( GL10.GL_TRIANGLE_FAN, 0, 4 );
		return;
		}
	}
