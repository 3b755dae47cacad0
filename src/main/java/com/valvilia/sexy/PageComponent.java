/*
 * Base page for a NativeBridge: it tracks pending text and a count, and its accept hooks return
 * false so the bridge falls back to native messages.
 */
package com.valvilia.sexy;

public class PageComponent extends ActivityComponent {
	public NativeBridge owner;
	public String pendingText = "";
	public int count = 0;

	public void reset() {
		pendingText = "";
		count = 0;
	}
	
	public void sendPending(boolean flag, int layer) {
		// The text is captured before reset clears it, and owner must already be set by
		// attachPage.
		String text = pendingText;
		reset();
		owner.queueNativeShow(text, flag, layer);
	}
	
	public void sendDefault(boolean flag) {
		sendPending(flag, 0);
	}
	
	public int getCount() {
		return count;
	}
	
	public void showText(String text) {
	}
	
	public boolean acceptShow(String text, boolean flag) {
		return false;
	}
	
	public boolean acceptMessage(String text) {
		return false;
	}
	
	public void handleMessage(String text) {
	}
	
}
