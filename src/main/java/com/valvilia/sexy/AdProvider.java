/*
 * Consent and advertising-id hooks for the ad manager. Every method here throws
 * NullPointerException when called, so any working behavior must come from a subclass override.
 */
package com.valvilia.sexy;

public class AdProvider {
    
    public AdMgr manager;
    
    public int consentMode = 1;
    
    public void requestConsentInfo() {
        throw null;
    }
    
    public boolean hasConsent() {
        throw null;
    }
    
    public String getConsentString() {
        throw null;
    }
    
    public void requestAdvertisingId() {
        throw null;
    }
    
    public boolean showConsentDialog(int type) {
        throw null;
    }
}
