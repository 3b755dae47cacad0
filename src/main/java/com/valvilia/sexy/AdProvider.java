package com.valvilia.sexy;

/**
 * Base for ad providers. Every method throws NullPointerException here, so subclasses must
 * override each one they use.
 */
public class AdProvider {
    
    public AdMgr manager;
    
    public int priority = 1;
    
    public void onLoad() {
        throw null;
    }
    
    public boolean isReady() {
        throw null;
    }
    
    public String getPlacement() {
        throw null;
    }
    
    public void show() {
        throw null;
    }
    
    public boolean showConsentDialog(int type) {
        throw null;
    }
}
