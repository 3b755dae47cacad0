// Stand-in for the billing library (outside code): the answer to an acknowledgement.
package billing;

import com.android.billingclient.api.d_2;

public interface AcknowledgeListener {
    void onAcknowledgePurchaseResponse(d_2 result);
}
