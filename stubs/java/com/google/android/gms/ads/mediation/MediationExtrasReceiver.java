// Stand-in for the mobile ads SDK (outside code): a mediation adapter that takes extras.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
