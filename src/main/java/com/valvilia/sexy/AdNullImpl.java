package com.valvilia.sexy;

// Dummy ad that completes immediately without showing anything
public class AdNullImpl extends AdImpl {

    public AdNullImpl() {
        placement = "null";
        
    }

    @Override
    public boolean doShow() {
        // Shown and closed in one call, so listeners get onAdDisplayed and then onAdClosed.
        beginShow();
        
        // simulate closing of the view
        detach();
        
        return true;
    }

    public void loadAsync(final boolean show) {

        // Loads at once, so load() ends in onLoaded.
        onLoaded();
    }

}
