/*
 * Gives native code a cloud-save interface with no storage behind it. Each @Keep entry point hops
 * to the UI thread and calls an overridable hook. The hooks here report failure or nothing: no
 * sign-in, a null file list, null data with time 0, and a failed save. Each result is then queued
 * onto the GL view thread before the native notify method runs, so native code always gets its
 * reply on that thread. deleteFile is empty and sends no reply.
 */
package com.valvilia.sexy;

import proguard.annotation.Keep;

public class CloudMgr extends ActivityComponent {
	@Override
	public void attach(SexyActivity act) {
		super.attach(act);
		NativeInitJNI();
	}
	
	protected native void NativeNotifyCloudFileList(String[] fileTitles);
	protected native void NativeNotifyCloudLoadFile(String fileTitle, byte[] data, long modifUnixTimeMS);
	protected native void NativeNotifyCloudSaveFile(String fileTitle, boolean success);
	protected native void NativeNotifyCloudSignIn(boolean success);

	private native void NativeInitJNI();
	
	/**
	 * Always false here, so native code never sees a signed-in user.
	 */
	@Keep
	public boolean IsSignedIn() {
		return false;
	}
	
	@Keep
	public boolean IsSigningIn() {
		return false;
	}
	
	@Keep
	public void ReadFileFromCloud(final String aName, final boolean binary) {
		runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				readFile(aName, binary);
			}
		});
	}
	
	@Keep
	public void EraseCloudFile(final String aName) {
		runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				deleteFile(aName);
			}
		});
	}
	
	@Keep
	public void GetCloudFileList() {
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				listFiles();
			}
		});
	}
	
	/**
	 * Sign-in reports failure straight away through notifySignedOut.
	 */
	@Keep
	public void SignIn() {
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				notifySignedOut();
			}
		});
	}
	
	@Keep
	public void WriteFileToCloud(final String aName, final byte[] data) {
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				writeFile(aName, data);
			}
		});
	}
	
	/**
	 * binary is ignored here.
	 */
	public void readFile(String fileName, boolean binary) {
		loadFile(fileName);
	}

	public void listFiles() {
		notifyFileList(null);
	}

	public void loadFile(String fileName) {
		notifyFileLoaded(fileName, null, 0);
	}
	
	public void writeFile(String aName, byte[] data) {
		notifyFileSaved(aName, false);
	}
	
	/**
	 * Sends no reply, unlike the other hooks, so callers get no confirmation of a delete.
	 */
	public void deleteFile(String aName) {
		
	}
	
	public void notifySignedOut() {
		notifySignIn(false);
	}

	/**
	 * The task goes on the GL view's event queue, the same thread the ad and music callbacks use
	 * for native notifications.
	 */
	public void runOnCloudThread(final Runnable task) {
		activity.glView.queueEvent(task);
	}
	
	public void runOnMainThread(final Runnable task) {
		activity.runOnUiThread(task);
	}
	
	public void notifyFileList(final String[] fileList) {
		runOnCloudThread(new Runnable() {

			@Override
			public void run() {
				NativeNotifyCloudFileList(fileList);
			}
		});
	}
	
	public void notifyFileLoaded(final String fileName, final byte[] data, final long modifUnixTimeMS) {
		runOnCloudThread(new Runnable() {

			@Override
			public void run() {
				NativeNotifyCloudLoadFile(fileName, data, modifUnixTimeMS);
			}
		});
	}

	public void notifyFileSaved(final String fileName, final boolean success) {
		runOnCloudThread(new Runnable() {

			@Override
			public void run() {
				NativeNotifyCloudSaveFile(fileName, success);
			}
		});
	}
	
	public void notifySignIn(final boolean success) {
		runOnCloudThread(new Runnable() {

			@Override
			public void run() {
				NativeNotifyCloudSignIn(success);
			}
		});
	}

}
