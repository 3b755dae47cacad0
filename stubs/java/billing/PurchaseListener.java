// Stand-in for the billing library (outside code): what a purchase flow ends with.
package billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface PurchaseListener {
    void onPurchasesUpdated(d_2 result, List<Purchase> purchases);
}
