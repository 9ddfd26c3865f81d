/*
 * Draws a flat six-sided paddle shape as one triangle fan lying in the z=0 plane. Texture
 * coordinates and +Z normals are static and shared by every instance. Each instance has its own
 * copy of the outline, scaled once in the constructor. draw only binds the three arrays and draws.
 */
package unnamed;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class PaddleModel {
	private static final float [ ] vertexArray;
	private static final float [ ] texCoordArray;
	private static final FloatBuffer texCoordBuffer;
	private static final FloatBuffer normalBuffer;
	private FloatBuffer vertexBuffer;

	static
		{
		// The outline is 0.2 wide at the base, widens to 0.4 at y 0.95, and narrows to 0.2 at the
		// top, y 1. The fan starts at the top-left point.
		float [ ] vertices = new float [ ] {
			-0.1f, 1.0f,
			-0.2f, 0.95f,
			-0.1f, 0.0f,
			0.1f, 0.0f,
			0.2f, 0.95f,
			0.1f, 1.0f
		};
		vertexArray = vertices;
		// u is (x+0.2)/0.4 and v is y, so x -0.1 maps to u 0.25 and x 0.2 maps to u 1.
		float [ ] texCoords = new float [ ] {
			0.25f, 1.0f,
			0.0f, 0.95f,
			0.25f, 0.0f,
			0.75f, 0.0f,
			1.0f, 0.95f,
			0.75f, 1.0f
		};
		texCoordArray = texCoords;
		FloatBuffer normals = GlUtil.toFloatBuffer( new float [ ] {
			0.0f, 0.0f, 1.0f, 
			0.0f, 0.0f, 1.0f,
			0.0f, 0.0f, 1.0f,
			0.0f, 0.0f, 1.0f,
			0.0f, 0.0f, 1.0f,
			0.0f, 0.0f, 1.0f 
		} );
		normalBuffer = normals;
		FloatBuffer texCoordData = GlUtil.toFloatBuffer( texCoords );
		texCoordBuffer = texCoordData;
		}
	
	public PaddleModel( )
		{
		this( 1.0f );
		}
	
	/**
	 * Scales a new copy of the outline in place using absolute get and put, so the position stays
	 * 0. For example, scale 2 puts the top at y 2.0 and the widest point at x ±0.4.
	 */
	public PaddleModel( float scale )
		{
		super( );
		FloatBuffer vertices = GlUtil.toFloatBuffer( vertexArray );
		this.vertexBuffer = vertices;
		for( int i = 0; i < this.vertexBuffer.capacity( ); i++ )
			{
			this.vertexBuffer.put( i, this.vertexBuffer.get( i ) * scale );
			}
		}
	
	public final void draw( GL10 gl )
		{
		gl.glVertexPointer( 2, GL10.GL_FLOAT, 0, this.vertexBuffer );
		gl.glNormalPointer( GL10.GL_FLOAT, 0, normalBuffer );
		gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, texCoordBuffer );
		gl.glDrawArrays( GL10.GL_TRIANGLE_FAN, 0, 6 );
		return;
		}
	}
