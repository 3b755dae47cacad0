// Stand-in for the billing library (outside code): which purchase to consume.
package billing;

public class ConsumeParams {
    private final String purchaseToken;

    ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private String purchaseToken;

        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams a() {
            return new ConsumeParams(purchaseToken);
        }
    }
}
