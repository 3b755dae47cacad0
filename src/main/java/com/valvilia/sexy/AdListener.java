package com.valvilia.sexy;

/**
 * Base listener with no-op callbacks. The exception is onAdLoaded, which throws
 * NullPointerException unless overridden.
 */
public class AdListener extends ActivityComponent {

    public void onAdLoaded(AdImpl impl) {
        throw null;
    }

    public void onAdDisplayed(AdImpl impl, boolean rewarded) {
    }

    public void onAdClicked(AdImpl impl) {
    }

    public void onAdClosed(AdImpl impl) {
    }

    public void onAdError(AdImpl impl, int error, String msg) {
    }

    public void onEnd(AdImpl impl) {
    }
}
