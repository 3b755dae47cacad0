/*
 * Follows the activity and the process through pause, resume, background and shutdown, judged by
 * the lines the engine receives and by Robolectric shadows. The first test shows app transitions
 * on resume and pause, and that the background notice waits for the process lifecycle's delayed
 * stop. The second shows that Shutdown(true) only moves the task back, while Shutdown(false)
 * disconnects billing and kills the process.
 */
package com.valvilia.sexy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import app.billing.BillingPlugin;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** J5 and J12: pause, resume, the process going to the background, and shutting down. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
	@Test
	public void pauseResumeAndBackgroundReachTheEngine() {
		// The provider must exist before launch for the process-level background notice to be
		// raised.
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
		Engine.launch();
		// Resume sends transition 1 and pause sends 0.
		Engine.await("SexyGLSurfaceView.SexyIOSAppTransition(1)");
		Engine.controller.pause();
		Engine.await("SexyGLSurfaceView.SexyIOSAppTransition(0)");
		Engine.clear();
		Engine.controller.resume();
		Engine.await("SexyGLSurfaceView.SexyIOSAppTransition(1)");

		// The process lifecycle delays its stop event, so nothing arrives until the looper's clock
		// moves a second ahead.
		Engine.controller.pause().stop();
		Engine.settle(5);
		assertFalse(Engine.has("SexyActivity.NativeNotifyAppEnteredBackground()"));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		Engine.await("SexyActivity.NativeNotifyAppEnteredBackground()");
	}

	@Test
	public void shutdownMinimisesOrEndsTheProcess() {
		SexyActivity activity = Engine.launch();
		// A soft shutdown moves the task to the back without killing the process.
		activity.Shutdown(true);
		assertTrue(shadowOf(activity).isTaskMovedToBack());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// The key connects billing first, so the shutdown below has a connected plugin to
		// disconnect.
		SexyActivity.stateMgr.setText("key");
		Engine.await("NativeBridge.m(false)");
		// A full shutdown disconnects the billing plugin and kills the process.
		activity.Shutdown(false);
		assertFalse(((BillingPlugin) SexyActivity.stateMgr.children.get(0)).isReady());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
