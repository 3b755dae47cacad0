// Stand-in for the billing library (outside code, under its obfuscated name): the parameters of
// a product details query, the product ids.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class e_2 {
    final List<String> skus;

    e_2(List<String> skus) {
        this.skus = skus;
    }

    public static a_2 c() {
        return new a_2();
    }

    public static class a_2 {
        private List<String> skus = new ArrayList<>();

        public a_2 b(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        /** The product type; this store sells in-app products only. */
        public a_2 c(String type) {
            return this;
        }

        public e_2 a() {
            return new e_2(skus);
        }
    }
}
