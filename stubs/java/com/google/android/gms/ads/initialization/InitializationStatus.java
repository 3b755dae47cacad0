// Stand-in for the mobile ads SDK (outside code): the state initialisation ended in.
package com.google.android.gms.ads.initialization;

/**
 * Empty here; the SDK's status maps each adapter to its state.
 */
public interface InitializationStatus {
}
