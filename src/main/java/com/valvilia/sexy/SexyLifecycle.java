/*
 * Installs one process-wide lifecycle observer that tells the current activity when the app as a
 * whole goes to the background. Foreground events are observed but do nothing.
 */
package com.valvilia.sexy;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

public class SexyLifecycle implements LifecycleObserver {
    
    SexyLifecycle() {}

    private static SexyLifecycle instance;
    
    public static void install() {
        // Repeated calls are ignored, so only one observer is registered.
        if (instance == null) {
            instance = new SexyLifecycle();
            ProcessLifecycleOwner.get().getLifecycle().addObserver(instance);
        }
    }
    
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
    }
    
    /**
     * The process ON_STOP fires when the app leaves the foreground, not when a single activity
     * stops.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public static void onMoveToBackground() {
        SexyActivity activity = SexyActivity.getCurrentActivity();
        if (activity != null)
            activity.notifyEnteredBackground();
    }
}
