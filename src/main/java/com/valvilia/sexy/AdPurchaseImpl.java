package com.valvilia.sexy;

// Ad slot that opens the purchase dialog for a product
public class AdPurchaseImpl extends AdImpl {

    String productId;

    public AdPurchaseImpl(String product) {
        placement = "purchase";
        productId = product;
    }

    @Override
    public boolean doShow() {
        // The purchase dialog is requested first. The slot then opens and closes at once, like a
        // dismissed ad.
        SexyActivity.adMgr.notifyPurchaseDialog(productId);

        beginShow();
        detach();

        return true;
    }

    public void loadAsync(final boolean show) {

        onLoaded();
        
    }

}
