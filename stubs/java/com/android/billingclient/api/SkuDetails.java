// Stand-in for the billing library (outside code): a product's details, read from its JSON:
// c() the product id, b() the price, d() the title, a() the description.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String json) throws JSONException {
        this.json = new JSONObject(json);
    }

    public String c() {
        return json.optString("productId");
    }

    public String b() {
        return json.optString("price");
    }

    public String d() {
        return json.optString("title");
    }

    public String a() {
        return json.optString("description");
    }
}
