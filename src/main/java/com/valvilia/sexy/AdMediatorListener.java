package com.valvilia.sexy;

/**
 * Routes callbacks from mediated impls to the mediator. Close, error and load results are posted
 * to the main looper, while display, click and end run on the caller's thread.
 */
class AdMediatorListener extends AdListener {

    public AdMediator mediator;

    AdMediatorListener(AdMediator mediator) {
        this.mediator = mediator;
    }

    public void onAdDisplayed(AdImpl impl, boolean rewarded) {
        // The impl's rewarded flag is copied before the mediator begins its own show.
        mediator.rewarded = rewarded;
        mediator.beginShow();
    }

    public void onAdClicked(AdImpl impl) {
        mediator.notifyClicked();
    }

    public void onAdClosed(final AdImpl impl) {

        mediator.runOnMain(new Runnable() {
            public void run() {
                mediator.onImplClosed(impl);
            }
        });

    }

    public void onAdError(final AdImpl impl, final int error, final String msg) {

        mediator.runOnMain(new Runnable() {
            public void run() {
                mediator.onImplError(impl, error, msg);
            }
        });
    }

    public void onEnd(AdImpl impl) {
        mediator.reattach();
    }

    public void onAdLoaded(final AdImpl impl) {
        mediator.runOnMain(new Runnable() {
            public void run() {
                mediator.onImplLoaded(impl);
            }
        });
    }

}
