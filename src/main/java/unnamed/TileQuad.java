/*
 * Draws one cell of a 4x4 texture atlas onto a flat quad centred on the origin. All 16 cell
 * coordinate buffers and the shared quad are built once in static storage. drawTile only picks the
 * buffer and sets up a scale and a small z offset inside a matrix push and pop.
 */
package unnamed;

import com.evvitix.radioball.GameRenderer;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class TileQuad {
	private static final FloatBuffer [ ] tileTexCoords;
	private static final FloatBuffer quadVertices;

	static
		{
		// texture coordinates for each cell of a 4x4 tile atlas
		FloatBuffer [ ] buffers = new FloatBuffer [ 16 ];
		for( int i = 0; i < 16; i++ )
			{
			// Cells run left to right, then top to bottom. For example, tile 5 is column 1, row 1,
			// giving left 0.25 and top 0.25.
			float left = ( float )( i % 4 ) / 4.0f;
			float top = ( float )( i / 4 ) / 4.0f;
			// v is written as 1 minus the row position, so tile 5 spans u 0.25 to 0.5 and v 0.5 to
			// 0.75, with row 0 at the top of the atlas.
			buffers[ i ] = GlUtil.toFloatBuffer( new float [ ] {
				left + 0.25f, 1.0f - ( top + 0.25f ),
				left, 1.0f - ( top + 0.25f ),
				left, 1.0f - ( top ),
				left + 0.25f, 1.0f - ( top )
			} );
			}
		tileTexCoords = buffers;
		// The quad spans -1 to 1 on both axes, so scaleX and scaleY are half the drawn width and
		// height.
		FloatBuffer vertices = GlUtil.toFloatBuffer( new float [ ] {
			1.0f, 1.0f,
			-1.0f, 1.0f,
			-1.0f, -1.0f,
			1.0f, -1.0f
		} );
		quadVertices = vertices;
		}
	
	/**
	 * tile must be between 0 and 15. The atlas is entry 6 of the renderer's texture table.
	 */
	public static final void drawTile( GL10 gl, float scaleX, float scaleY, int tile )
		{
		gl.glPushMatrix( );
		// The small z offset is applied before scaling, so it is not removed by the zero z scale
		// that flattens the quad.
		gl.glTranslatef( 0.0f, 0.0f, 0.05f );
		gl.glScalef( scaleX, scaleY, 0.0f );
		gl.glBindTexture( GL10.GL_TEXTURE_2D, GameRenderer.textureIds.get( 6 ) );
		gl.glVertexPointer( 2, GL10.GL_FLOAT, 0, quadVertices );
		gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, tileTexCoords[ tile ] );
		gl.glDrawArrays( GL10.GL_TRIANGLE_FAN, 0, 4 );
		gl.glPopMatrix( );
		return;
		}
	}
