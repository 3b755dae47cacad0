// Stand-in for the mobile ads SDK (outside code): who served a loaded ad. No mediation here.
package com.google.android.gms.ads;

public class ResponseInfo {
    /**
     * Always null here; the SDK names the adapter class that served the ad.
     */
    public String getMediationAdapterClassName() {
        return null;
    }
}
