/*
 * Runs the start activity through its whole lifecycle once, after creating the lifecycle provider
 * as the manifest would, with no assertions: it passes unless launch or teardown throws.
 */
package com.valvilia.burgershop2;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the host (here Robolectric) creates the manifest's lifecycle provider and launches
 * the start activity as Android does, then closes it. The engine stand-in's lines show what
 * reached the engine.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void launch() {
		Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
		// The provider must exist before the activity is built so that lifecycle observers have a
		// process owner.
		Robolectric.buildActivity(BurgerShop2Google.class).create().start().resume().pause().stop().destroy();
	}
}
