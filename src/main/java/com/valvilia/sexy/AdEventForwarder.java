package com.valvilia.sexy;

public class AdEventForwarder extends AdListener {
    public AdImpl adImpl;
    
    /**
     * Load results are ignored here.
     */
    @Override
    public void onShowRequest(AdImpl impl) {
    }
    
    /**
     * Passes the code to the ad's onTick on the UI thread. Does nothing when no ad is set.
     */
    public void reportError(final int error) {
        if (adImpl == null)
            return;
        
        final AdImpl impl = adImpl;
        
        impl.runOnUiThread(new Runnable() { public void run() {
            impl.onTick(error);
        } });
    }
    
    public void startLoad(final boolean b) {
        // Does nothing until AdMgr is initialized and an ad is set.
        if (!isAdAvailable())
            return;
        
        if (adImpl == null)
            return;
        
        adImpl.load(b);
    }

    /**
     * Availability depends only on AdMgr being initialized.
     */
    public static boolean isAdAvailable() {
        ActivityComponent component = SexyActivity.lifecycle;
        return AdMgr.isInitialized();
    }
}
