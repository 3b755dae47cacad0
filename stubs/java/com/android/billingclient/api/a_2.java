// Stand-in for the billing library's client (outside code, under its obfuscated name): a store
// that answers unpaid. Setup succeeds. It knows only the products and owned purchases that a
// test's own call puts into products and purchases, and none otherwise. A purchase flow ends
// with no purchase (result 1, as a user who backs out).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import billing.AcknowledgeListener;
import billing.AcknowledgeParams;
import billing.ConsumeListener;
import billing.ConsumeParams;
import billing.PurchaseListener;
import billing.PurchasesResponseListener;
import billing.SetupListener;
import billing.SkuDetailsListener;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public static final List<SkuDetails> products = new ArrayList<>();
    public static final List<Purchase> purchases = new ArrayList<>();

    private final PurchaseListener purchaseListener;
    private boolean ready = false;

    a_2(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    public static Builder f(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchaseListener purchaseListener;

        public Builder c(PurchaseListener listener) {
            purchaseListener = listener;
            return this;
        }

        /** Pending purchases are allowed; this store makes none. */
        public Builder b() {
            return this;
        }

        public a_2 a() {
            return new a_2(purchaseListener);
        }
    }

    private static d_2 ok() {
        return new d_2(0, "");
    }

    /** Starts the connection. */
    public void i(SetupListener listener) {
        ready = true;
        listener.onBillingSetupFinished(ok());
    }

    /** Whether the connection is ready. */
    public boolean d() {
        return ready;
    }

    /** Ends the connection. */
    public void c() {
        ready = false;
    }

    /** Launches the purchase flow: the user backs out, and nothing is bought. */
    public d_2 e(Activity activity, c_2 params) {
        purchaseListener.onPurchasesUpdated(new d_2(1, "User canceled"), null);
        return ok();
    }

    /** Queries owned purchases. */
    public void g(String type, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(ok(), new ArrayList<>(purchases));
    }

    /** Queries product details. */
    public void h(e_2 params, SkuDetailsListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : products) {
            if (params.skus.contains(details.c())) {
                found.add(details);
            }
        }
        listener.onSkuDetailsResponse(ok(), found);
    }

    /** Acknowledges a purchase. */
    public void a(AcknowledgeParams params, AcknowledgeListener listener) {
        for (Purchase purchase : purchases) {
            if (purchase.c().equals(params.getPurchaseToken())) {
                purchase.acknowledged = true;
            }
        }
        listener.onAcknowledgePurchaseResponse(ok());
    }

    /** Consumes a purchase, so that it is owned no more. */
    public void b(ConsumeParams params, ConsumeListener listener) {
        purchases.removeIf(purchase -> purchase.c().equals(params.getPurchaseToken()));
        listener.onConsumeResponse(ok(), params.getPurchaseToken());
    }
}
