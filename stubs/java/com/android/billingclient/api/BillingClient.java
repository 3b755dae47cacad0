// Stand-in for the billing library's client (outside code): a store that answers unpaid. Setup
// succeeds. It knows only the products and owned purchases that a test's own call puts into
// products and purchases, and none otherwise. A purchase flow ends with no purchase (result 1,
// as a user who backs out).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final List<SkuDetails> products = new ArrayList<>();
    public static final List<Purchase> purchases = new ArrayList<>();

    private final PurchasesUpdatedListener purchaseListener;
    private boolean ready = false;

    BillingClient(PurchasesUpdatedListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener purchaseListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            purchaseListener = listener;
            return this;
        }

        /** Pending purchases are allowed; this store makes none. */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * The library's build throws when no purchases listener is set or pending purchases were
         * not enabled; this one builds either way.
         */
        public BillingClient build() {
            return new BillingClient(purchaseListener);
        }
    }

    private static BillingResult ok() {
        return new BillingResult(0, "");
    }

    /** Starts the connection. */
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        // The listener is called before startConnection returns; the library reports setup later.
        listener.onBillingSetupFinished(ok());
    }

    /** Whether the connection is ready. */
    public boolean isReady() {
        return ready;
    }

    /** Ends the connection. */
    public void endConnection() {
        ready = false;
    }

    /** Launches the purchase flow: the user backs out, and nothing is bought. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        purchaseListener.onPurchasesUpdated(new BillingResult(1, "User canceled"), null);
        return ok();
    }

    /** Queries owned purchases. */
    public void queryPurchasesAsync(String type, PurchasesResponseListener listener) {
        // Answers before returning, whatever the type argument.
        listener.onQueryPurchasesResponse(ok(), new ArrayList<>(purchases));
    }

    /** Queries product details. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : products) {
            if (params.skus.contains(details.getSku())) {
                found.add(details);
            }
        }
        listener.onSkuDetailsResponse(ok(), found);
    }

    /** Acknowledges a purchase. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                purchase.acknowledged = true;
            }
        }
        listener.onAcknowledgePurchaseResponse(ok());
    }

    /** Consumes a purchase, so that it is owned no more. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        purchases.removeIf(purchase -> purchase.getPurchaseToken().equals(params.getPurchaseToken()));
        listener.onConsumeResponse(ok(), params.getPurchaseToken());
    }
}
