/*
 * Shared helpers for the mesh classes and texture loading. These load a resource as a vertically
 * flipped bitmap, upload it with a full chain of mipmaps, write vectors into flat float arrays,
 * and wrap float arrays in direct native-order buffers that GL pointer calls can read.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class GlUtil {
	/**
	 * A scale of -1 on y, applied when bitmaps are copied, mirrors them top to bottom.
	 */
	private static Matrix flipMatrix;

	static
		{
		Matrix matrix = new Matrix( );
		flipMatrix = matrix;
		matrix.postScale( 1.0f, -1.0f );
		}
	
	// decodes a resource and returns a vertically flipped copy
	public static final Bitmap loadBitmap( Context context, int resId )
		{
		Bitmap flipped;
		Bitmap decoded = null;
		try
			{
			// If decoding returns null, getWidth throws before any copy is made, and the finally
			// block then has nothing to recycle.
			decoded = BitmapFactory.decodeResource( context.getResources( ), resId );
			flipped = Bitmap.createBitmap( decoded, 0, 0, decoded.getWidth( ), decoded.getHeight( ), flipMatrix, false );
			}
		finally
			{
			if( decoded != null )
				{
				decoded.recycle( );
				}
			}
		return flipped;
		}
	
	public static final FloatBuffer toFloatBuffer( float [ ] [ ] arrays )
		{
		int total = 0;
		int count = arrays.length;
		for( int i = 0; i < count; i++ )
			{
			total += arrays[ i ].length;
			}
		// (n<<5)/8 is n*32 bits divided by 8, which is 4 bytes per float. For example, 10 floats
		// need 40 bytes.
		ByteBuffer bytes = java.nio.ByteBuffer.allocateDirect( ( total << 5 ) / 8 );
		// Native byte order is used because GL reads the buffer memory directly.
		bytes.order( java.nio.ByteOrder.nativeOrder( ) );
		FloatBuffer floats = bytes.asFloatBuffer( );
		int index = 0;
		int length = arrays.length;
		while( index < length )
			{
			floats.put( arrays[ index ] );
			index++;
			}
		( ( Buffer )floats ).position( 0 );
		return floats;
		}
	
	// uploads the bitmap as level 0, then halves it for every mipmap level down to 1x1
	public static final void uploadMipmaps( Bitmap bitmap, int internalFormat )
		{
		// Level 0 is the bitmap as given. Each later level is scaled from the previous level, not
		// from the original.
		GLUtils.texImage2D( GL10.GL_TEXTURE_2D, 0, internalFormat, bitmap, 0 );
		int width = bitmap.getWidth( );
		int height = bitmap.getHeight( );
		Bitmap previous = bitmap;
		int level = 0;
		while( true )
			{
			// Each side halves on its own and stops at 1. For example, 8x4 gives levels 4x2, 2x1
			// and 1x1, and the loop ends after level 3.
			if( width > 1 )
				{
				width = width >> 1;
				}
			if( height > 1 )
				{
				height = height >> 1;
				}
			level++;
			boolean last = width == 1 && height == 1;
			Bitmap scaled = Bitmap.createScaledBitmap( previous, width, height, true );
			GLUtils.texImage2D( GL10.GL_TEXTURE_2D, level, internalFormat, scaled, 0 );
			// Intermediate levels are recycled once the next level is built. The caller's bitmap
			// is never recycled here.
			if( previous != bitmap )
				{
				previous.recycle( );
				}
			if( last )
				{
				// This guards against the scaled result being the caller's bitmap itself, which
				// must not be recycled.
				if( scaled != bitmap )
					{
					scaled.recycle( );
					}
				return;
				}
			previous = scaled;
			}
		}
	
	public static final void putVec2( float [ ] target, int offset, float x, float y )
		{
		target[ offset ] = x;
		target[ offset + 1 ] = y;
		return;
		}
	
	public static final void putVec3( float [ ] target, int offset, float x, float y, float z )
		{
		target[ offset ] = x;
		target[ offset + 1 ] = y;
		target[ offset + 2 ] = z;
		return;
		}
	
	public static final void putNormal( float [ ] target, int offset, float x, float y, float z )
		{
		// Normalises to unit length; for example (3,4,0) is stored as (0.6,0.8,0).
		float length = ( ( float )Math.sqrt( ( ( x * x ) + ( y * y ) ) + ( z * z ) ) );
		// A zero vector keeps a divisor of 1, so it is stored as zeros instead of NaN.
		if( length == 0.0f )
			{
			length = 1.0f;
			}
		GlUtil.putVec3( target, offset, x / length, y / length, z / length );
		return;
		}
	
	public static final FloatBuffer toFloatBuffer( float [ ] values )
		{
		ByteBuffer bytes = ByteBuffer.allocateDirect( ( values.length << 5 ) / 8 );
		bytes.order( ByteOrder.nativeOrder( ) );
		FloatBuffer floats = bytes.asFloatBuffer( );
		floats.put( values );
		( ( Buffer )floats ).position( 0 );
		return floats;
		}

}
