/*
 * Implements the GL renderer. onSurfaceCreated sets fixed GL state: lighting, blending, culling,
 * linear fog and client arrays. onSurfaceChanged loads every listed texture and sets the
 * projection. onDrawFrame either hands drawing to RadioBallGame or, while paused, only clears the
 * screen. The static fields paused, filtering, frameCount and textureIds are shared with other
 * classes. onDrawFrame and tick lock the same renderer monitor, so a caller of tick waits until
 * any frame in progress finishes. Textures are rebuilt on each surface change, so a new filtering
 * value takes effect at the next one.
 */
package com.evvitix.radioball;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import unnamed.GlUtil;

/**
 * Renderer implementation for the GL surface.
 */
public final class GameRenderer implements GLSurfaceView.Renderer {

	private static final float[] lightDiffuse = { 1.0f, 1.0f, 1.0f, 1.0f };

	private static final float[] lightAmbient = { 0.3f, 0.3f, 0.3f, 1.0f };

	/**
	 * A w of 1 makes this a positional light rather than a directional one.
	 */
	private static final float[] lightPosition = { 0f, 10.5f, 1f, 1f };

	/**
	 * Dark red colour that geometry fades into between the fog start and end distances.
	 */
	private static final float[] fogColor = { 0.3f, 0.0f, 0.0f, 1.0f };

	/**
	 * wrap shares the array instead of copying it, so GL reads whatever the array currently holds.
	 */
	private static final FloatBuffer lightDiffuseBuffer = FloatBuffer
			.wrap(lightDiffuse);

	private static final FloatBuffer lightAmbientBuffer = FloatBuffer
			.wrap(lightAmbient);

	private static final FloatBuffer lightPositionBuffer = FloatBuffer
			.wrap(lightPosition);

	/**
	 * The texture ids.
	 */
	public static IntBuffer textureIds;

	/**
	 * Number of frames drawn since the counter was last reset.
	 */
	static int frameCount;

	/**
	 * The flag to pause drawing.
	 */
	private static boolean paused;

	/**
	 * Texture filtering mode: 0 nearest, 1 linear, otherwise trilinear.
	 */
	static int filtering;

	/**
	 * Used only to load the texture bitmaps.
	 */
	private Context mContext;

	/**
	 * The Renderer constructor.
	 * 
	 * @param context
	 *            the context where the game is running
	 */
	public GameRenderer(final Context context) {
		mContext = context;
	}

	/**
	 * Lets the game scene be drawn again.
	 */
	static void resumeDrawing() {
		// The flag is static, so it applies to every renderer, and the next onDrawFrame picks it
		// up.
		paused = false;
	}

	/**
	 * Makes frames only clear the screen.
	 */
	static void pauseDrawing() {
		paused = true;
	}

	/**
	 * Synchronizes with the renderer; does nothing else.
	 */
	public synchronized void tick() {

	}

	/** {@inheritDoc} */
	@Override
	public final void onDrawFrame(GL10 gl) {
		// Taking the same lock as tick lets the game thread wait until a frame has completely
		// finished drawing.
		synchronized (this) {
			if (paused) {
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
			} else {
				RadioBallGame.draw(gl);
				// Only frames that actually draw the game are counted; paused frames that only
				// clear the screen are not.
				frameCount++;
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void onSurfaceChanged(final GL10 gl, int width, int height) {
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// The array order fixes each texture's index: entry i gets the id at position i of
		// textureIds. Inserting an entry therefore shifts the index of every texture after it.
		int[] textureResources = new int[] { R.drawable.ball, R.drawable.tunnel,
				R.drawable.cube, R.drawable.barrel_yellow,
				R.drawable.barrel_red, R.drawable.sign, R.drawable.explode,
				R.drawable.life, R.drawable.concrete_vertical,
				R.drawable.fan_wing, R.drawable.radio,
				R.drawable.container_front, R.drawable.container_side,
				R.drawable.container_top, R.drawable.explode_white,
				R.drawable.fan_ring, R.drawable.human_walk1,
				R.drawable.human_walk2, R.drawable.human_walk3,
				R.drawable.human_walk4, R.drawable.human_stand1,
				R.drawable.human_stand2, R.drawable.human_stand3,
				R.drawable.metal, R.drawable.cube2, R.drawable.grill,
				R.drawable.shadow, R.drawable.pipe_front, R.drawable.points };

		// Generate textures
		int textureCount = textureResources.length;
		int i = 0;
		Bitmap bitmap;
		textureIds = IntBuffer.allocate(textureCount);
		// Ids are generated again on every surface change, which replaces the buffer that drawing
		// code reads.
		gl.glGenTextures(textureCount, textureIds);
		for (i = 0; i < textureCount; i++) {
			bitmap = GlUtil.loadBitmap(mContext, textureResources[i]);

			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds.get(i));

			// Setup texture filtering
			if (filtering == 0) {
				// filtering 0 samples the nearest texel and the nearest mipmap. 1 uses linear
				// sampling within the nearest mipmap. Any other value also blends between mipmaps.
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
						GL10.GL_NEAREST);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
						GL10.GL_NEAREST_MIPMAP_NEAREST);
			} else if (filtering == 1) {
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
						GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
						GL10.GL_LINEAR_MIPMAP_NEAREST);
			} else { // Trilinear
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
						GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
						GL10.GL_LINEAR_MIPMAP_LINEAR);
			}

			// Clamping keeps edge samples from wrapping around to the opposite border of the
			// texture.
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
					GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
					GL10.GL_CLAMP_TO_EDGE);

			// Bitmaps that have alpha are uploaded as RGBA, and all others as RGB.
			GlUtil.uploadMipmaps(bitmap, bitmap.hasAlpha() ? GL10.GL_RGBA
					: GL10.GL_RGB);

			// The pixels now live in GL, so the Java bitmap memory can be freed right away.
			bitmap.recycle();
		}

		// Set up the viewport size
		if (height == 0) {
			// Without this, a zero height would make the ratio infinite, or NaN if the width is
			// also zero.
			height = 1;
		}
		gl.glViewport(0, 0, width, height);

		// Set our projection matrix. This doesn't have to be done each time we
		// draw, but usually a new projection needs to be specified every time
		// the GL viewport is resized.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		float ratio = (float) width / height;
		// This sets a 75-degree vertical field of view. The far plane of 264 equals the fog end,
		// so geometry is fully fogged just as it reaches the clip distance.
		GLU.gluPerspective(gl, 75.0f, ratio, 1f, 264f);
		// The same ratio is passed to the game so that its layout matches the projection.
		RadioBallGame.setAspectRatio(ratio);
	}

	/** {@inheritDoc} */
	@Override
	public final void onSurfaceCreated(GL10 gl, final EGLConfig config) {
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		gl.glClearColor(0f, 0f, 0f, 1f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);

		gl.glLightModelfv(GL10.GL_LIGHT_MODEL_AMBIENT, lightAmbientBuffer);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, lightDiffuseBuffer);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, lightPositionBuffer);
		gl.glEnable(GL10.GL_LIGHTING);
		gl.glEnable(GL10.GL_LIGHT0);

		// Translucency
		gl.glColor4f(1.0f, 1.0f, 1.0f, 0.5f);
		// Standard alpha blending: the source is weighted by its alpha and the destination by one
		// minus that alpha.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_BLEND);

		// Turn on back-face culling
		gl.glEnable(GL10.GL_CULL_FACE);

		// Fog
		gl.glEnable(GL10.GL_FOG);
		// In linear mode GL ignores the density and fades fog only between the start and end
		// distances.
		gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
		gl.glFogfv(GL10.GL_FOG_COLOR, fogColor, 0);
		gl.glFogf(GL10.GL_FOG_DENSITY, 0.35f);
		gl.glFogf(GL10.GL_FOG_START, 225f);
		gl.glFogf(GL10.GL_FOG_END, 264f);

		gl.glHint(GL10.GL_FOG_HINT, GL10.GL_FASTEST);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		// These arrays stay enabled for all drawing, so every mesh must supply vertex, normal and
		// texture-coordinate data.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	}

}
