/*
 * Exposes Facebook login, logout and post entry points to native code. Each call moves to the UI
 * thread and runs an overridable hook that is empty here. FacebookInit always returns false, and
 * attach registers the JNI hooks.
 */
package com.valvilia.sexy;

import proguard.annotation.Keep;

public class FacebookMgr extends ActivityComponent {
	private native void NativeInitJNI();
	
	@Override
	public void attach(SexyActivity act) {
		super.attach(act);
		NativeInitJNI();
	}
	
	/**
	 * Always false here, whatever arguments are passed.
	 */
	@Keep
	public boolean FacebookInit(String a1, String a2, int a3) {
		return false;
	}
	
	@Keep
	public void FacebookLogin() {
		runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				loginFacebook();
			}
		});
	}

	@Keep
	public void FacebookLogout() {
		runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				logoutFacebook();
			}
		});
	}

	@Keep
	public void FacebookPost(String a1, String a2, String a3, String a4, String a5) {
		runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				postToFacebook(a1, a2, a3, a4, a5);
			}
		});
	}

	public void runOnMainThread(final Runnable task) {
		activity.runOnUiThread(task);
	}
	
	/**
	 * No-op hooks; since they send nothing back, native code gets no result from login, logout or
	 * post.
	 */
	public void loginFacebook() {}
	
	public void logoutFacebook() {}

	public void postToFacebook(String a1, String a2, String a3, String a4, String a5) {}

}
