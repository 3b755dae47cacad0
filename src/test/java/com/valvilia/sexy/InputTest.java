/*
 * Checks that the GL view and renderer hand input and frames to the engine, judged by the lines
 * Engine receives. Each test launches a fresh activity, takes its GL view and clears the lines.
 * touch builds multi-pointer motion events from id, x, y triples, and awaitTouch waits for the
 * matching touch line. The tests cover renderer callbacks, per-pointer touch reporting including
 * the skipping of small moves, key and character codes, input-connection text and the soft
 * keyboard.
 */
package com.valvilia.sexy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J2 to J4: frames, touches, keys and text reach the engine through the GL view. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {
	SexyActivity activity;
	SexyGLSurfaceView view;

	@Before
	public void launch() {
		activity = Engine.launch();
		view = (SexyGLSurfaceView) activity.glView;
		Engine.clear();
	}

	/**
	 * Each pointer is {id, x, y}; callers put the changing pointer's index in the action's upper
	 * bits for pointer-down and pointer-up events.
	 */
	static MotionEvent touch(int action, float[]... pointers) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[pointers.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers.length];
		for (int i = 0; i < pointers.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = (int) pointers[i][0];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = pointers[i][1];
			coords[i].y = pointers[i][2];
		}
		return MotionEvent.obtain(0, 0, action, pointers.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	static float[] at(int id, float x, float y) {
		return new float[] {id, x, y};
	}

	static void awaitTouch(int type, int id, float x, float y) {
		// Coordinates are truncated to ints, as the engine line prints them; the types seen here
		// are 0 down, 1 move, 2 up and 3 cancel.
		Engine.await("SexyGLSurfaceView.SexyIOSTouchEvent(" + type + ", " + id + ", " + (int) x + ", " + (int) y + ")");
	}

	@Test
	public void rendererHandsSurfaceAndFramesToTheEngine() {
		final List<String> gl = new ArrayList<String>();
		// A proxy that records each GL call's name with its third and fourth arguments, so the
		// glViewport call shows as its width x height.
		GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> {
					gl.add(method.getName() + " " + args[2] + "x" + args[3]);
					return null;
				});
		SexyRenderer renderer = new SexyRenderer(activity);
		renderer.onSurfaceCreated(gl10, null);
		renderer.onSurfaceChanged(gl10, 640, 480);
		renderer.onDrawFrame(gl10);
		// The renderer makes exactly one GL call, a viewport matching the size given in
		// onSurfaceChanged.
		assertEquals("[glViewport 640x480]", gl.toString());
		// containsAll, because other lines may arrive in between.
		assertTrue(Engine.lines().containsAll(List.of("SexyRenderer.nativeInit()", "SexyRenderer.nativeResize(640, 480)",
				"SexyRenderer.nativeRender()")));
	}

	@Test
	public void touchesReachTheEngineByPointer() {
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, at(0, 10, 10))));
		awaitTouch(0, 0, 10, 10);
		// Pointer index 1 marks the second pointer (id 3) as the one going down, and only it is
		// reported.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				at(0, 10, 10), at(3, 50, 50)));
		awaitTouch(0, 3, 50, 50);

		// A move is sent only for a pointer that has gone far enough from its last reported spot:
		// (10,10) to (11,11) and (50,53) to (51,54) are dropped, while (50,50) to (50,53) and
		// (10,10) to (12,10) are sent.
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, at(0, 11, 11), at(3, 50, 53)));
		awaitTouch(1, 3, 50, 53);
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, at(0, 12, 10), at(3, 51, 54)));
		awaitTouch(1, 0, 12, 10);
		Engine.settle(5);
		assertFalse(Engine.has("SexyGLSurfaceView.SexyIOSTouchEvent(1, 0, 11"));
		assertFalse(Engine.has("SexyGLSurfaceView.SexyIOSTouchEvent(1, 3, 51"));

		// Pointer-up at index 1 reports id 3 as up, at its position in this event.
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				at(0, 12, 10), at(3, 52, 55)));
		awaitTouch(2, 3, 52, 55);
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, at(0, 13, 10)));
		awaitTouch(2, 0, 13, 10);
		view.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, at(0, 14, 10)));
		awaitTouch(3, 0, 14, 10);
	}

	@Test
	public void keysAndTextReachTheEngine() {
		// The line carries the character, then 1000 plus the key code: A gives 97 and 1029, DEL
		// gives 8 and 1067, ENTER gives 10 and 1066.
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		Engine.await("SexyGLSurfaceView.SexyIOSKeyEvent(97, 1029)");
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
		Engine.await("SexyGLSurfaceView.SexyIOSKeyEvent(8, 1067)");
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		Engine.await("SexyGLSurfaceView.SexyIOSKeyEvent(10, 1066)");
		// Volume and back keys reach the engine with character 0 but are not consumed, so the
		// platform still handles them.
		for (int key : new int[] {KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_MUTE, KeyEvent.KEYCODE_BACK}) {
			assertFalse(view.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
			Engine.await("SexyGLSurfaceView.SexyIOSKeyEvent(0, " + (1000 + key) + ")");
		}
		// A multi-character event's text "é" arrives as code point 233 with key code 0.
		assertTrue(view.onKeyMultiple(KeyEvent.KEYCODE_UNKNOWN, 1, new KeyEvent(0, "é", 0, 0)));
		Engine.await("SexyGLSurfaceView.SexyIOSKeyEvent(233, 1000)");

		EditorInfo info = new EditorInfo();
		InputConnection input = view.onCreateInputConnection(info);
		// Only the no-extract-UI flag is set.
		assertEquals(EditorInfo.IME_FLAG_NO_EXTRACT_UI, info.imeOptions);
		Engine.clear();
		// Committed text arrives as one key line per character with key code 0, and deleting 2
		// before and 5 after sends only two backspaces.
		input.commitText("hi", 1);
		input.deleteSurroundingText(2, 5);
		Engine.settle(5);
		assertEquals(List.of("SexyGLSurfaceView.SexyIOSKeyEvent(104, 0)", "SexyGLSurfaceView.SexyIOSKeyEvent(105, 0)",
				"SexyGLSurfaceView.SexyIOSKeyEvent(8, 0)", "SexyGLSurfaceView.SexyIOSKeyEvent(8, 0)"), Engine.lines());

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// ShowKeyboard toggles the soft input as the input method manager sees it; the picker call
		// only has to run.
		activity.ShowKeyboard(true);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		activity.ShowKeyboard(false);
		assertFalse(shadowOf(imm).isSoftInputVisible());
		activity.ShowInputMethodPicker();
	}
}
