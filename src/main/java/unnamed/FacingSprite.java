/*
 * Draws a textured billboard quad whose texture is picked from a shared renderer texture table by
 * index. The quad geometry and texture coordinates are built once in static buffers. drawSprite
 * changes lighting, culling, the normal array and colour only for its own draw, then sets them
 * back on, all inside a matrix push and pop.
 */
package unnamed;

import com.evvitix.radioball.GameRenderer;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class FacingSprite {
	private static final float [ ] vertexArray;
	private static final float [ ] texCoordArray;
	private static final FloatBuffer vertexBuffer;
	private static final FloatBuffer texCoordBuffer;

	static
		{
		// Read as 2D points: (2.5,5), (-2.5,5), (-2.5,0), (2.5,0). This is a quad 5 wide and 5
		// high whose bottom edge sits on the local origin.
		float [ ] vertices = new float [ ] { 2.5f, 5.0f, -2.5f, 5.0f, -2.5f, 0.0f, 2.5f, 0.0f, 0.0f };
		vertexArray = vertices;
		float [ ] texCoords = new float [ ] { 1.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f };
		texCoordArray = texCoords;
		FloatBuffer vertexData = GlUtil.toFloatBuffer( vertices );
		vertexBuffer = vertexData;
		FloatBuffer texCoordData = GlUtil.toFloatBuffer( texCoords );
		texCoordBuffer = texCoordData;
		}
	
	public FacingSprite( )
		{
		super( );
		}
	
	public static final void drawSprite( GL10 gl, int index, boolean flipped )
		{
		gl.glPushMatrix( );
		// Culling is off so the quad shows from either side. Normals and lighting are off so the
		// texture appears at full white brightness.
		gl.glDisable( GL10.GL_CULL_FACE );
		gl.glDisableClientState( GL10.GL_NORMAL_ARRAY );
		gl.glDisable( GL10.GL_LIGHTING );
		gl.glColor4f( 1.0f, 1.0f, 1.0f, 1.0f );
		// Turning 180° about the vertical axis mirrors the sprite left to right.
		if( flipped )
			{
			gl.glRotatef( 180.0f, 0.0f, 1.0f, 0.0f );
			}
		// Sprite textures start at entry 16 of the renderer's texture table, so index 0 binds
		// entry 16.
		gl.glBindTexture( GL10.GL_TEXTURE_2D, GameRenderer.textureIds.get( index + 16 ) );
		gl.glVertexPointer( 2, GL10.GL_FLOAT, 0, vertexBuffer );
		gl.glTexCoordPointer( 2, GL10.GL_FLOAT, 0, texCoordBuffer );
		gl.glDrawArrays( GL10.GL_TRIANGLE_FAN, 0, 4 );
		gl.glEnable( GL10.GL_CULL_FACE );
		gl.glEnableClientState( GL10.GL_NORMAL_ARRAY );
		gl.glEnable( GL10.GL_LIGHTING );
		// The colour afterwards is white at half alpha, not the opaque white used for the sprite,
		// and later draws inherit it.
		gl.glColor4f( 1.0f, 1.0f, 1.0f, 0.5f );
		gl.glPopMatrix( );
		return;
		}
	}
