// Stand-in for the billing library (outside code): which purchase to acknowledge.
package billing;

public class AcknowledgeParams {
    private final String purchaseToken;

    AcknowledgeParams(String purchaseToken) {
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

        public AcknowledgeParams a() {
            return new AcknowledgeParams(purchaseToken);
        }
    }
}
