package com.valvilia.sexy;

/**
 * Base listener with no-op callbacks. The exception is onShowRequest, which throws
 * NullPointerException unless overridden.
 */
public class AdListener extends ActivityComponent {

    public void onShowRequest(AdImpl impl) {
        throw null;
    }

    public void onSetup(AdImpl impl, boolean rewarded) {
    }

    public void onAttach(AdImpl impl) {
    }

    public void onDetach(AdImpl impl) {
    }

    public void onAdError(AdImpl impl, int error, String msg) {
    }

    public void onEnd(AdImpl impl) {
    }
}
