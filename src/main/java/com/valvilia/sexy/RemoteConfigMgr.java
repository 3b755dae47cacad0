/*
 * Forwards the kept RemoteConfigGetVal and RemoteConfigLoad calls to an optional
 * RemoteConfigBridge, and reports finished loads back to native code on the GL thread.
 * attachProvider links manager and bridge both ways and makes the bridge this component's single
 * child. With no provider, RemoteConfigGetVal returns null and RemoteConfigLoad does nothing.
 */
package com.valvilia.sexy;

import java.util.HashMap;

import proguard.annotation.Keep;

public class RemoteConfigMgr extends ActivityComponent {
	public RemoteConfigBridge provider;

	/**
	 * Values a load has brought. No remote-config service and no defaults ship with this program,
	 * so both loads leave it empty.
	 */
	protected HashMap<String, String> values = new HashMap<String, String>();

	public void fetchRemoteConfigValue() {
	}

	public void loadRemoteConfigDefaults() {
	}

	/**
	 * Reads only the local map, never the provider, and returns null for an absent key.
	 */
	public String getRemoteConfigValue(String key) {
		return values.get(key);
	}

	@Keep
	public String RemoteConfigGetVal(String key) {
		if ( provider != null ) {
			return provider.RemoteConfigGetVal(key);
		}

		return null;
	}

	@Keep
	public void RemoteConfigLoad(int instanceId) {
		if ( provider != null ) {
			provider.RemoteConfigLoad(instanceId);
		}
	}

	@Override
	public void attach(SexyActivity main) {
		super.attach(main);
		NativeInitJNI();
	}

	public void attachProvider(RemoteConfigBridge prov) {
		provider = prov;
		prov.configManager = this;
		setSingleChild(prov);
	}

	public boolean hasNoProvider() {
		return provider == null;
	}

	/**
	 * Returns at once; the native call is queued on the GL view's event thread, so activity.glView
	 * must be non-null when this is called.
	 */
	public void notifyLoaded(final int instanceId) {
		// queue event upon GL thread
		activity.glView.queueEvent(new Runnable(){public void run() {
			NativeRemoteConfigNotifyLoaded(instanceId);
		}});
	}

	private static native void NativeRemoteConfigNotifyLoaded(int instanceId);

	private native void NativeInitJNI();
}
