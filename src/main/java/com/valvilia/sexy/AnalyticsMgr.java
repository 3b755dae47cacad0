/*
 * Forwards analytics calls from native code to an optional backend. attach registers the JNI
 * hooks, and until a backend is set, tracking and enable calls do nothing.
 */
package com.valvilia.sexy;

import proguard.annotation.Keep;

public class AnalyticsMgr extends ActivityComponent {
	private native void NativeInitJNI();
	
	public AnalyticsProvider analyticsBackend;

	public void setAnalyticsEnabled(boolean enabled) {
		if (analyticsBackend != null) {
			analyticsBackend.setActive(enabled);
		}
	}
	
	/**
	 * The strategy must not be null, since it is dereferenced at once. It becomes this component's
	 * only child and gets a link back here.
	 */
	public void setAnalyticsBackend(AnalyticsProvider strategy) {
		analyticsBackend = strategy;
		analyticsBackend.analyticsMgr = this;
		setSingleChild(analyticsBackend);
	}

	@Override
	public void attach(SexyActivity act) {
		super.attach(act);
		NativeInitJNI();
	}

	@Keep
	public void AnalyticsTrack(int pUniverse, String pKey, String pField1, String pField2, String pField3, int pValue) {
		if (analyticsBackend != null) {
			analyticsBackend.AnalyticsTrack(pUniverse, pKey, pField1, pField2, pField3, pValue);
		}
	}

	public boolean isBackendMissing() {
		return analyticsBackend == null;
	}
	
	
}
