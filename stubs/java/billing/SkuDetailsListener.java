// Stand-in for the billing library (outside code): the answer to a product details query.
package billing;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface SkuDetailsListener {
    void onSkuDetailsResponse(d_2 result, List<SkuDetails> details);
}
