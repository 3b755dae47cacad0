package com.valvilia.sexy;

/**
 * Routes callbacks from mediated impls to the mediator. Close, error and load results are posted
 * to the main looper, while setup, attach and end run on the caller's thread.
 */
class AdMediatorListener extends AdListener {

    public AdMediator mediator;

    AdMediatorListener(AdMediator mediator) {
        this.mediator = mediator;
    }

    public void onSetup(AdImpl impl, boolean rewarded) {
        // The impl's rewarded flag is copied before the mediator begins its own show.
        mediator.rewarded = rewarded;
        mediator.beginShow();
    }

    public void onAttach(AdImpl impl) {
        mediator.notifyAttach();
    }

    public void onDetach(final AdImpl impl) {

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

    public void onShowRequest(final AdImpl impl) {
        mediator.runOnMain(new Runnable() {
            public void run() {
                mediator.onImplLoaded(impl);
            }
        });
    }

}
