/*
 * Builds a flat annulus in the z=0 plane, split into `rings` concentric bands. Each band has its
 * own vertex, normal and texture-coordinate buffers. draw walks the bands in order and draws each
 * as one triangle strip of 2*(segments+1) vertices. With rings 0 nothing is built or drawn.
 */
package unnamed;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class RingMesh {
	private int segments;
	private int rings;
	private FloatBuffer [ ] vertexBuffers;
	private FloatBuffer [ ] normalBuffers;
	private FloatBuffer [ ] texCoordBuffers;

	public RingMesh( float innerRadius, float outerRadius, int segments, int rings )
		{
		super( );
		this.segments = segments;
		this.rings = rings;
		this.vertexBuffers = new FloatBuffer [ this.rings ];
		this.normalBuffers = new FloatBuffer [ this.rings ];
		this.texCoordBuffers = new FloatBuffer [ this.rings ];
		for( int i = 0; i < rings; i++ )
			{
			float [ ] vertices = new float [ 2 * ( segments + 1 ) * 3 ];
			float [ ] normals = new float [ 2 * ( segments + 1 ) * 3 ];
			float [ ] texCoords = new float [ 2 * ( segments + 1 ) * 2 ];
			// Band edges split the radial span evenly. For example, radii 1 to 2 with rings 4 give
			// band 1 from 1.25 to 1.5.
			float inner = innerRadius + ( ( outerRadius - innerRadius ) * i / rings );
			float outer = innerRadius + ( ( outerRadius - innerRadius ) * ( i + 1 ) / rings );
			// segments+1 columns are made because the last column, at angle 2π, repeats the first
			// position, which closes the strip around the ring.
			for( int j = 0; j <= segments; j++ )
				{
				double angle = 0.0f + 6.2831855f * j / segments;
				float sin = ( float )Math.sin( angle );
				float cos = ( float )Math.cos( angle );
				// Each column writes the inner point then the outer point, so the strip alternates
				// between the two circles.
				GlUtil.putVec3( vertices, ( ( j * 6 ) + 0 ), cos * inner, sin * inner, 0.0f );
				GlUtil.putVec3( vertices, ( ( j * 6 ) + 3 ), cos * outer, sin * outer, 0.0f );
				// Every normal faces +Z, so the ring is lit as a flat face.
				GlUtil.putVec3( normals, ( ( j * 6 ) + 0 ), 0.0f, 0.0f, 1.0f );
				GlUtil.putVec3( normals, ( ( j * 6 ) + 3 ), 0.0f, 0.0f, 1.0f );
				// u is the fraction of the way around; v is the band's inner or outer radial
				// fraction, so the texture spans the whole annulus once.
				GlUtil.putVec2( texCoords, ( j * 4 ), ( ( float )j / segments ), ( ( float )i / rings ) );
				GlUtil.putVec2( texCoords, ( ( j * 4 ) + 2 ), ( ( float )j / segments ), ( ( float )( i + 1 ) / rings ) );
				}
			this.vertexBuffers[ i ] = GlUtil.toFloatBuffer( vertices );
			this.normalBuffers[ i ] = GlUtil.toFloatBuffer( normals );
			this.texCoordBuffers[ i ] = GlUtil.toFloatBuffer( texCoords );
			}
		}

	
	public final void draw( GL10 gl )
		{
		for( int i = 0; i < this.rings; i++ )
			{
			gl.glVertexPointer( 3, GL10.GL_FLOAT, 0, this.vertexBuffers[ i ] );
			gl.glNormalPointer( GL10.GL_FLOAT, 0, this.normalBuffers[ i ] );
			gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, this.texCoordBuffers[ i ] );
			gl.glDrawArrays( GL10.GL_TRIANGLE_STRIP, 0, 2 * ( this.segments + 1 ) );
			}
		return;
		}
	}
