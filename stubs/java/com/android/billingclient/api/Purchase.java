// Stand-in for the billing library (outside code): a purchase, read from its JSON: e() the
// product ids, b() the state (1 purchased), c() the token, f() whether it is acknowledged;
// a() is the JSON itself and d() its signature.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;
    boolean acknowledged;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        json = new JSONObject(originalJson);
        acknowledged = json.optBoolean("acknowledged");
    }

    public List<String> e() {
        List<String> skus = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            skus.add(ids.optString(i));
        }
        return skus;
    }

    public int b() {
        return json.optInt("purchaseState", 1);
    }

    public String c() {
        return json.optString("purchaseToken");
    }

    public boolean f() {
        return acknowledged;
    }

    public String a() {
        return originalJson;
    }

    public String d() {
        return signature;
    }
}
