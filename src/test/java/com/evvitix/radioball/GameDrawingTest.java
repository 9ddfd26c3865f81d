/*
 * Draws one game frame against a recording GL10 proxy instead of a real context. The proxy stores
 * the bound texture and the vertex, normal and texture-coordinate buffers in the test's fields,
 * checks every glDrawArrays against them, and notes which texture was drawn. The test loads
 * textures, starts a game, forces every idle actor into view, draws once and checks which textures
 * were used.
 */
package com.evvitix.radioball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameDrawingTest {
	/**
	 * bound collects every texture index ever bound; drawn holds only those bound at a draw call,
	 * and is cleared just before the frame under test.
	 */
	final Set<Integer> bound = new HashSet<>(), drawn = new HashSet<>();
	/**
	 * Slots 0, 1 and 2 hold the vertex, normal and texture-coordinate buffers; sizes gives their
	 * components per element, with normals fixed at 3.
	 */
	final Buffer[] arrays = new Buffer[3];
	final int[] sizes = { 0, 3, 0 };
	int texture;
	boolean normals;

	/** A GL10 that hands out texture ids 100.., and checks each draw against its bound arrays. */
	GL10 gl() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "glGenTextures":
				for (int i = 0; i < (int) a[0]; i++)
					if (a[1] instanceof IntBuffer)
						((IntBuffer) a[1]).put(i, 100 + i);
					else
						((int[]) a[1])[(int) a[2] + i] = 100 + i;
				break;
			case "glBindTexture":
				// Names are handed out from 100, so subtracting 100 gives a name's position in its
				// glGenTextures call.
				bound.add(texture = (int) a[1] - 100);
				break;
			case "glVertexPointer":
			case "glTexCoordPointer":
				// glVertexPointer is 15 letters long and glTexCoordPointer 17, so the length
				// selects slot 0 or 2.
				final int k = m.getName().length() == 15 ? 0 : 2;
				sizes[k] = (int) a[0];
				arrays[k] = (Buffer) a[3];
				break;
			case "glNormalPointer":
				arrays[1] = (Buffer) a[2];
				break;
			case "glEnableClientState":
			case "glDisableClientState":
				if ((int) a[0] == GL10.GL_NORMAL_ARRAY)
					normals = m.getName().startsWith("glE");
				break;
			case "glDrawArrays":
				for (int i = 0; i < 3; i++)
					assertTrue(m + " " + texture, i == 1 && !normals
							|| arrays[i].remaining() >= ((int) a[1] + (int) a[2]) * sizes[i]);
				drawn.add(texture);
				break;
			}
			// A proxy that returns null for an int or boolean method throws, so those methods get
			// 0 and false.
			return m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? (Object) false : null;
		});
	}

	/** Drawing: textures load, then a frame draws the track, the ball and its shadow, obstacles, fan, container, pedestrian and pickup. */
	@Test
	@SuppressWarnings("unchecked")
	public void drawsTheGame() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
		final Context c = RuntimeEnvironment.getApplication();
		final GL10 gl = gl();
		final GameRenderer r = new GameRenderer(c);
		r.onSurfaceCreated(gl, null);
		r.onSurfaceChanged(gl, 800, 480);
		assertEquals(29, bound.size());

		RadioBallGame.configure(true, true, true, 2, 1);
		RadioBallGame.setMode(2);
		GameRenderer.pauseDrawing();
		RadioBallGame.start(c, new Handler(Looper.getMainLooper()), c.getSystemService(Vibrator.class));
		GameRenderer.resumeDrawing();
		// Clips report 500 ms, so 600 ms of main-looper time lets the start voice end and the game
		// begin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Actor.random.setSeed(1);
		for (int i = 0; i < 2000 && !Pickup.active; i++)
			RadioBallGame.update(16, 0);
		final Field f = RadioBallGame.class.getDeclaredField("actors");
		f.setAccessible(true);
		int n = 0;
		Actor last = null;
		// Pass 0 spawns every idle non-obstacle at cullZ and pass 1 every idle obstacle; only the
		// first obstacle gets 2 as its last argument.
		for (int pass = 0; pass < 2; pass++)
			for (Actor a : (List<Actor>) f.get(null))
				if (!a.active && a instanceof Obstacle == (pass == 1)) {
					assertTrue(a.trySpawn(0, 0, Actor.cullZ, pass == 1 && n++ == 0 ? 2 : 0));
					last = a;
				}
		last.activate();

		drawn.clear();
		r.onDrawFrame(gl);
		// track, ball, shadow, fan, container, pickup, pipe, explosion; a pedestrian frame and a box
		for (int t : new int[] { 1, 0, 26, 9, 15, 10, 11, 12, 13, 3, 8, 27, 14, 6 })
			assertTrue("texture " + t, drawn.contains(t));
		// Each check accepts any index of its set, so any one of those textures may be the one
		// drawn.
		assertTrue(drawn.stream().anyMatch(t -> t >= 16 && t < 20));
		assertTrue(drawn.stream().anyMatch(t -> t == 2 || t == 5 || t > 22 && t < 26));
		shadowOf(Looper.getMainLooper()).idle();
		RadioBallGame.release();
	}
}
