// Stand-in for the billing library (outside code): the answer to a consume request.
package billing;

import com.android.billingclient.api.d_2;

public interface ConsumeListener {
    void onConsumeResponse(d_2 result, String purchaseToken);
}
