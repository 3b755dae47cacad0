/*
 * Dispatches process lifecycle events to SexyLifecycle without reflection. ON_START calls the
 * instance method and ON_STOP calls the static method.
 */
package com.valvilia.sexy;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SexyLifecycle_LifecycleAdapter implements GeneratedAdapter {
  final SexyLifecycle owner;

  SexyLifecycle_LifecycleAdapter(SexyLifecycle owner) {
    this.owner = owner;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // No handler listens for every event, so the onAny pass does nothing.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // A logger's approveCall returns false once this method was already called for the event,
      // which prevents a second call.
      if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
        this.owner.onMoveToForeground();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_STOP) {
      if (!hasLogger || logger.approveCall("onMoveToBackground", 1)) {
        SexyLifecycle.onMoveToBackground();
      }
      return;
    }
  }
}
