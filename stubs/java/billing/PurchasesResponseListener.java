// Stand-in for the billing library (outside code): the answer to a query of owned purchases.
package billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(d_2 result, List<Purchase> purchases);
}
