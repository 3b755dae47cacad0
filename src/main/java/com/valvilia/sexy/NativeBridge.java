/*
 * Connects native code, the activity and an attached PageComponent. Work meant for the page is
 * posted to the UI thread with activity.runOnUiThread, and calls into native code are queued on
 * the GL view's thread with glView.queueEvent, so both paths need activity set by attach or resume
 * first. attachPage links the page both ways and makes it the only child. The @Keep methods are
 * thin entry points that delegate to the other methods.
 */
package com.valvilia.sexy;

import proguard.annotation.Keep;

public class NativeBridge extends ActivityComponent {
	public String alertButton = "";
	public String alertTitle = "";
	public String extraValue = "";
	public String notOwnedMessage = "";
	public String unavailableMessage = "";
	public String extraLabel = "";
	/**
	 * Null by default; only while it is null do showOrAlert and showWithFallback hand text to the
	 * page.
	 */
	public String unavailableReason;
    protected PageComponent page;
    
    public void setParams(String button, String title, String notOwned,
    	String unavailable, String extraValue, String extraLabel) {
    	alertButton = button;
    	alertTitle = title;
    	notOwnedMessage = notOwned;
    	unavailableMessage = unavailable;
    	this.extraValue = extraValue;
    	this.extraLabel = extraLabel;
    }
    
    /**
     * Sends text as the first native parameter with the other three empty, queued on the GL
     * thread.
     */
    public void showMessage(String text) {
    	queueNativeParams(text, "", "", "");
    }
    
    /**
     * The page path needs a page and a null unavailableReason; an empty reason still takes the
     * alert path. Returns true once queued for the page, whatever acceptShow returns.
     */
    boolean showOrAlert(final String text, final boolean flag) {
        if (page != null && unavailableReason == null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    page.acceptShow(text, flag);
                }
            });
            return true;
        }
        String alert = unavailableMessage;
        // Example: message "Buy" with reason "x" gives "Buy (x)"; an empty reason adds nothing.
        if (unavailableReason != null && unavailableReason.length() > 0) {
            alert += " (" + unavailableReason + ")";
        }
        activity.showAlert(alertTitle, alert, alertButton, null);
        return false;
    }

    /**
     * Tries the page on the UI thread. If the page declines by returning false, or no page can be
     * used, the text goes to native code through showMessage instead. Example: the base
     * PageComponent's acceptMessage returns false, so every message ends in showMessage.
     */
    public void showWithFallback(final String text) {
        if (page != null && unavailableReason == null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (!page.acceptMessage(text)) {
                        showMessage(text);
                    }
                }
            });
        } else {
            showMessage(text);
        }
    }
    
    @Override
    public void attach(SexyActivity activity) {
    	// Children attach before the native init call runs.
    	super.attach(activity);
    	NativeInitJNI();
    }
    
    public void attachPage(PageComponent page) {
    	this.page = page;
    	page.owner = this;
    	// If this bridge has an activity that the page does not already hold, addChild takes the
    	// page through attach, resume, show and start right away.
    	setSingleChild(page);
    }
    
    public int getPageCount() {
    	if (page != null)
    		return page.getCount();
    	return 0;
    }
    
    @Keep
    public void refresh() {
    	resetPage();
    }
    
    private void NativeInitJNI() {
		a();// native call
	}
    
    private native void a();
    
    public static native void b(String text, int flag, int layer);
    public static native void j(String key1, String val1,
    	String key2, String val2);
    public static native void m(boolean flag);
    
    /**
     * Static wrappers over the native methods; the queue methods below call them from inside
     * GL-thread events.
     */
    public static void nativeShowText(String text, int flag, int layer) {
    	b(text, flag, layer);
    }
    
    public static void nativeSetFlag(boolean flag) {
    	m(flag);
    }
    
    public static void nativeSendParams(String key, String val,
        	String lbl, String cmd) {
	j(key, val, lbl, cmd);
    }
    
    public void showPageText(final String text) {
    	activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                // Reading the field once into a local lets the null check and the call see the
                // same page, even if attachPage runs in between.
                PageComponent page = NativeBridge.this.page;
            	if (page != null) {
            		page.showText(text);
            	}
            }
        });
	}
    
    public void queueNativeShow(final String text, final boolean flag,
    	final int layer) {
    	activity.glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				// Native code takes the flag as an int: true becomes 1 and false becomes 0.
				nativeShowText(text, flag ? 1 : 0, layer);
			}
		});
    }
    
    public void queueNativeFlag(final boolean flag) {
    	activity.glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeSetFlag(flag);
			}
		});
    }
    
    public void queueNativeParams(
    	final String key1, final String val1, final String key2, final String val2) {
    	activity.glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeSendParams(key1, val1, key2, val2);
			}
		});
    }
    
    @Keep
    public int getCount() {
    	return getPageCount();
    }
    
    @Keep
    public void setText(String text) {
    	showPageText(text);
    }
    
    @Keep
    public void configure(String button, String title, String notOwned,
    	    String unavailable, String extraValue, String extraLabel) {
    	setParams(button, title, notOwned, unavailable, extraValue, extraLabel);
    }
    
    @Keep
    boolean tryShow(String text, boolean flag) {
        return showOrAlert(text, flag);
    }
    
    @Keep
    public void show(final String text) {
        showWithFallback(text);
    }
    
    @Keep
    public void postMessage(final String text) {
    	sendToPage(text);
    }
    
    public boolean isDetached() {
    	return page == null;
    }
    
    public void resetPage() {
    	activity.runOnUiThread(new Runnable() {
    		public void run() {
    			PageComponent page = NativeBridge.this.page;
    			if (page != null) {
    				page.reset();
    			}
    		}
    	});
	}
    
    public void sendToPage(final String text) {
    	activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PageComponent page = NativeBridge.this.page;
				if (page != null) {
					page.handleMessage(text);
				}
			}
		});
    }
}
