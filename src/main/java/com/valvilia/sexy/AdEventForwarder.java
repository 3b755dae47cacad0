/*
 * Forwards click codes and load requests to the attached AdImpl, running clicks on its UI thread.
 * Both calls do nothing while adImpl is null, and loads also wait for AdMgr to be initialized.
 */
package com.valvilia.sexy;

public class AdEventForwarder extends AdListener {
    public AdImpl adImpl;
    
    @Override
    public void onAdLoaded(AdImpl impl) {
    }
    
    public void forwardClick(final int code) {
        if (adImpl == null)
            return;
        
        // The local copy fixes which impl the posted task calls, even if adImpl is reassigned
        // before the task runs.
        final AdImpl impl = adImpl;
        
        impl.runOnUiThread(new Runnable() { public void run() {
            impl.onTick(code);
        } });
    }
    
    public void startLoad(final boolean show) {
        if (!isAdAvailable())
            return;
        
        if (adImpl == null)
            return;
        
        adImpl.load(show);
    }

    public static boolean isAdAvailable() {
        return AdMgr.isInitialized();
    }
}
