// Stand-in for the mobile ads SDK (outside code): settings every request shares.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Only test device ids here; the real one also sets content ratings.
 */
public class RequestConfiguration {
    final List<String> testDeviceIds;

    RequestConfiguration(List<String> testDeviceIds) {
        this.testDeviceIds = testDeviceIds;
    }

    public static class Builder {
        private List<String> testDeviceIds = new ArrayList<>();

        public Builder setTestDeviceIds(List<String> ids) {
            testDeviceIds = new ArrayList<>(ids);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(testDeviceIds);
        }
    }
}
