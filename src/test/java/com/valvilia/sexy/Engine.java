/*
 * Records what the engine receives by standing in for System.out: the engine's calls print one
 * line each, and this stream stores every line in a shared list before passing it on. Tests wait
 * with await, which repeatedly idles the main looper and sleeps so the GL thread can run, until a
 * line with the expected start appears; has and lines read the list, and clear empties it. launch
 * installs the stream once and builds the start activity, keeping the controller for later
 * lifecycle steps.
 */
package com.valvilia.sexy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valvilia.burgershop2.BurgerShop2Google;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What reached the engine: the engine stand-in prints one line a call through System.out, and
 * this stream keeps each line on its way there. Also launches the start activity as the host does.
 */
public class Engine extends PrintStream {
	/**
	 * Guarded by its own lock because the GL thread prints while the test thread reads and clears.
	 */
	private static final List<String> lines = new ArrayList<String>();
	/** The last launched activity's controller, to take it further through its lifecycle. */
	public static ActivityController<BurgerShop2Google> controller;

	private Engine(PrintStream out) {
		// Auto-flushing, so lines reach the wrapped stream as they are printed.
		super(out, true);
	}

	/** Launches the start activity (create, start, resume, visible) with the engine's lines kept. */
	public static BurgerShop2Google launch() {
		// Wrapping only once matters: a second wrapper would record each line twice.
		if (!(System.out instanceof Engine)) {
			System.setOut(new Engine(System.out));
		}
		// setup takes the activity through create, start, resume and visible.
		controller = Robolectric.buildActivity(BurgerShop2Google.class).setup();
		return controller.get();
	}

	/** The engine's call of the package-private NativeBridge.tryShow. */
	public static boolean tryShow(String sku, boolean restore) {
		return SexyActivity.stateMgr.tryShow(sku, restore);
	}

	@Override
	public void println(String line) {
		synchronized (lines) {
			lines.add(line);
		}
		super.println(line);
	}

	public static void clear() {
		synchronized (lines) {
			lines.clear();
		}
	}

	/** Whether a line that starts with this text (a whole line, or its call's opening) came. */
	public static boolean has(String line) {
		synchronized (lines) {
			for (String l : lines) {
				if (l.startsWith(line)) {
					return true;
				}
			}
			return false;
		}
	}

	public static List<String> lines() {
		synchronized (lines) {
			// A copy, so callers can iterate without holding the lock.
			return new ArrayList<String>(lines);
		}
	}

	/** Runs the main looper and waits (up to 5 s) until the engine has got the line. */
	public static void await(String line) {
		await(() -> has(line), "the engine never got " + line);
	}

	/** Runs the main looper and waits (up to 5 s) until the condition holds. */
	public static void await(BooleanSupplier condition, String failure) {
		// 500 rounds of at least 10 ms each give roughly the 5 seconds; on timeout the failure
		// lists every line received.
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i == 500) {
				fail(failure + "; the engine got " + lines());
			}
			settle(1);
		}
	}

	/** Lets the GL thread and the main looper run for a while (the looper's clock stands still). */
	public static void settle(int rounds) {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Restores the interrupt flag rather than swallowing it.
				Thread.currentThread().interrupt();
			}
		}
	}
}
