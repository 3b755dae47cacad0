// Stand-in for the billing library (outside code, under its obfuscated name): the parameters of
// a purchase flow, the product to buy.
package com.android.billingclient.api;

public class c_2 {
    final SkuDetails details;

    c_2(SkuDetails details) {
        this.details = details;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails details;

        public Builder b(SkuDetails details) {
            this.details = details;
            return this;
        }

        public c_2 a() {
            return new c_2(details);
        }
    }
}
