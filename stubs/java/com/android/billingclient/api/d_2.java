// Stand-in for the billing library (outside code, under its obfuscated name): a billing result,
// b() its response code (0 OK, 1 user canceled, 7 item already owned), a() its debug message.
package com.android.billingclient.api;

public class d_2 {
    private final int responseCode;
    private final String debugMessage;

    public d_2(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int b() {
        return responseCode;
    }

    public String a() {
        return debugMessage;
    }
}
