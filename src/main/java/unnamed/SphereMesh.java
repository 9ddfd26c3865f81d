/*
 * Builds a unit sphere with a fixed 8 slices and 8 stacks, stored as one buffer set with one
 * triangle strip per slice running from the bottom pole to the top pole. The constructor fills the
 * arrays once; draw issues one glDrawArrays per slice using the same offsets. The y axis points
 * through the poles.
 */
package unnamed;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class SphereMesh {
	private int stacks;
	private int slices;
	private FloatBuffer vertexBuffer;
	private FloatBuffer normalBuffer;
	private FloatBuffer texCoordBuffer;

	public SphereMesh( )
		{
		super( );
		this.stacks = 8;
		this.slices = 8;
		// 2 vertices per row, 9 rows and 8 slices give 144 vertices; each slice strip holds 18
		// vertices starting at i*18.
		float [ ] vertices = new float [ 2 * this.slices * ( this.stacks + 1 ) * 3 ];
		float [ ] normals = new float [ 2 * this.slices * ( this.stacks + 1 ) * 3 ];
		float [ ] texCoords = new float [ 2 * this.slices * ( this.stacks + 1 ) * 2 ];
		for( int i = 0; i < this.slices; i++ )
			{
			double angle = ( ( i * Math.PI * 2.0 ) / this.slices ) + 0.0f;
			double nextAngle = ( ( ( i + 1 ) * Math.PI * 2.0 ) / this.slices ) + 0.0f;
			float cos = ( float )Math.cos( angle );
			float sin = ( float )Math.sin( angle );
			float nextCos = ( float )Math.cos( nextAngle );
			float nextSin = ( float )Math.sin( nextAngle );
			int base = i * 2 * ( this.stacks + 1 );
			for( int j = 0; j <= this.stacks; j++ )
				{
				// Latitude runs from -π/2 at j=0 (y -1) to +π/2 at j=8 (y +1), in steps of π/8.
				double latitude = ( ( ( j * Math.PI ) / this.stacks ) - ( Math.PI / 2 ) ) + 0.0f;
				// The row's circle radius is cos(latitude), which shrinks to zero at both poles.
				float ringRadius = ( float )Math.cos( latitude );
				float y = ( float )Math.sin( latitude );
				GlUtil.putVec3( vertices, ( ( ( base * 3 ) + ( j * 6 ) ) + 0 ), ringRadius * nextCos, y, ringRadius * nextSin );
				GlUtil.putVec3( vertices, ( ( ( base * 3 ) + ( j * 6 ) ) + 3 ), ringRadius * cos, y, ringRadius * sin );
				// On a unit sphere the outward normal equals the position, so the same values are
				// written again.
				GlUtil.putVec3( normals, ( ( ( base * 3 ) + ( j * 6 ) ) + 0 ), ringRadius * nextCos, y, ringRadius * nextSin );
				GlUtil.putVec3( normals, ( ( ( base * 3 ) + ( j * 6 ) ) + 3 ), ringRadius * cos, y, ringRadius * sin );
				// u comes from the edge's slice fraction and v from the row fraction, matching the
				// cylinder's layout.
				GlUtil.putVec2( texCoords, ( ( base * 2 ) + ( j * 4 ) ), ( ( i + 1 ) / ( float )this.slices ), j / ( float )this.stacks );
				GlUtil.putVec2( texCoords, ( ( ( base * 2 ) + ( j * 4 ) ) + 2 ), ( i / ( float )this.slices ), j / ( float )this.stacks );
				}
			}
		this.vertexBuffer = GlUtil.toFloatBuffer( vertices );
		this.normalBuffer = GlUtil.toFloatBuffer( normals );
		this.texCoordBuffer = GlUtil.toFloatBuffer( texCoords );
		}
	
	/**
	 * Assumes the vertex, normal and texture-coordinate client arrays are already enabled.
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
