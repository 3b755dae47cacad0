// Stand-in for the billing library (outside code): the state of the connection to the store.
package billing;

import com.android.billingclient.api.d_2;

public interface SetupListener {
    void onBillingSetupFinished(d_2 result);

    void onBillingServiceDisconnected();
}
