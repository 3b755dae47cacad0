package com.valvilia.sexy;

/**
 * Base ad unit. requesting means a load was asked for and has not finished, loaded means content
 * is ready, and viewVisible means the ad view is showing.
 */
public class AdImpl extends ActivityComponent {

    public AdListener listener;
    public boolean deferred = false;
    public boolean rewarded = false;
    public boolean notifyEnabled = true;

    public boolean requesting = false;
    public long requestTime = 0;
    /**
     * Seconds a request may stay pending. Zero or less disables expiry.
     */
    public long timeoutSeconds = 90; // -1 fuer deaktivieren

    private boolean viewVisible = false;
    public boolean loaded = false;
    public boolean useGlobalPlacement = true;
    public int attempts = 0;
    public boolean reported = false;
    public int savedLoadCount = 0;
    public int slot = 0;
    public String placement = "";

    public boolean checkPlacement = false;

    /**
     * Codes outside 0 to 3 come back as their number in text.
     */
    public static String errorMessage(int error) {
        switch (error) {
            case 0:
                return "Internal Error";
            case 1:
                return "Invalid Request";
            case 2:
                return "Network Error";
            case 3:
                return "No Fill";
            default:
                return "" + error;
        }
    }

    /**
     * The defaults refuse everything. Subclasses override canLoad, doShow and loadAsync.
     */
    public boolean canLoad() {
        return false;
    }

    public boolean AdSetParam(String param, int value) {
        return false;
    }

    public boolean doShow() {
        return false;
    }

    /**
     * Starts or continues a load, where show asks for a show once loaded. Returns true while a
     * request is pending. Returns false when content is already loaded (after calling onLoaded) or
     * on error.
     */
    public boolean load(final boolean show) {

        // onLoaded compares savedLoadCount with loadCount. onAdRequest fires only if loadCount did
        // not change in between.
        if (checkPlacement && !reported)
        {
            // Remember the load count to detect whether the request gets reported
            savedLoadCount = SexyActivity.adMgr.loadCount;
            SexyActivity.adMgr.setFailedId(placement);
        }

        try {

            deferred = false;

            // With show the base flag is cleared first, so only a subclass isLoaded can lead to
            // onLoaded below.
            if (show)
                loaded = false;

            // Check for expiration
            if (isExpired())
                requesting = false;

            // An expired request was cleared above and restarts here with a fresh requestTime.
            if (!requesting) {
                // Not yet requested
                requesting = true;
                requestTime = SexyActivity.getUptimeMillis();

                if (!show && checkLoaded()) {
                    // No need to request if not showing
                    deferred = true;
                } else {
                    // Initiate the loading now
                    loadAsync(show);
                }

            }

            // Check if already loaded
            if (checkLoaded()) {
                // onLoaded clears requesting, so the caller gets false.
                onLoaded();
                return false;
            }

            return requesting;
        } catch (Exception e) {
            onError(0, e.getMessage());
            return false;
        }
    }

    /**
     * Shows already loaded content. Returns true only if doShow accepts. inProgress stays set
     * until beginShow, detach or onError.
     */
    public boolean showAd()
    {
        try {
            if (checkLoaded()) {
                requesting = false;
                loaded = false;
                inProgress = true;

                if (!doShow()) {
                    inProgress = false;
                    return false;
                }

                return true;
            }
            return false;
        } catch (Exception e) {
            onError(0, e.getMessage());
            return false;
        }

    }

    /**
     * Flags are read before they are cleared, so each listener hears only of what was underway: a
     * pending request, an opening show or a visible view.
     */
    public void onError(final int error, final String errorMessage) {
        final boolean wasRequesting = requesting;
        final boolean wasVisible = viewVisible;
        boolean wasInProgress = inProgress;

        requesting = false;
        inProgress = false;
        loaded = false;

        if (wasRequesting) {
            listener.onAdError(this, error, errorMessage);
        }

        if (wasInProgress) {
            SexyActivity.adMgr.notifyAdFailedToOpen(this, error, errorMessage);
        }

        if (wasVisible) {
            detach();
        }

    }

    /**
     * notifyClicked and reattach both call onAdClicked and onEnd, but each gates a different one on
     * notifyEnabled.
     */
    public void notifyClicked() {
        listener.onAdClicked(this);
        if (notifyEnabled)
            listener.onEnd(this);
    }

    public void reattach() {
        if (notifyEnabled)
            listener.onAdClicked(this);
        listener.onEnd(this);
    }

    private boolean inProgress = false;

    public void detach() {

        loaded = false;
        inProgress = false;

        if (viewVisible) {
            viewVisible = false;
            listener.onAdClosed(this);
        }

    }

    final public boolean isRequesting() {
        return requesting;
    }

    final public boolean isViewVisible() {
        return viewVisible;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Exceptions from a subclass isLoaded are logged and count as not loaded.
     */
    public boolean checkLoaded() {
        try {
            return isLoaded();
        } catch (Exception e) {
            AppLogger.logError(e);
            return false;
        }
    }

    /**
     * Starts a load without show only when nothing is pending and canLoad agrees. Returns true
     * when a load was started.
     */
    public final boolean reloadIfNeeded() {
        if (requesting)
            return false;

        // check if can load
        if (!canLoad())
            return false;

        loaded = false;

        load(false);
        return true;
    }

    public void onLoaded() {

        // Only a load still requesting triggers onAdLoaded. A repeat call only sets loaded.
        boolean wasRequesting = requesting;
        requesting = false;
        loaded = true;

        if (useGlobalPlacement) {
            AdMgr.loadedAdId = placement;
        }

        if (wasRequesting)
            listener.onAdLoaded(this);

        // Report the request only once
        if (!reported) {
            reported = true;
            // The report happens at most once per instance, and only when loadCount is unchanged
            // since load().
            if (checkPlacement && SexyActivity.adMgr.loadCount == savedLoadCount) {
                SexyActivity.adMgr.onAdRequest(placement);
            }
        }

    }

    boolean isExpired() {
        if (!requesting)
            return false;

        if (timeoutSeconds <= 0)
            return false;

        if (requestTime <= 0)
            return false;

        // With the default 90 s, a request expires once more than 90000 ms of uptime have passed
        // since requestTime.
        return SexyActivity.getUptimeMillis() - requestTime > timeoutSeconds * 1000;
    }

    public void beginShow() {
        requesting = false;
        loaded = false;
        inProgress = false;
        viewVisible = true;

        listener.onAdDisplayed(this, rewarded);
    }

    public void runOnUiThread(Runnable task) {
        if (activity == null) {
            // Without an activity, the task is dropped and error 0 is reported.
            onError(0, "AdImpl RunOnUIThread mActivity==null");
            return;
        }

        // Wrapped so that an exception from the task is logged and reported as error 0.
        activity.runOnUiThread(new RunOnUiTask(this, task));

    }

    class RunOnUiTask implements Runnable {

        AdImpl owner;
        Runnable task;

        RunOnUiTask(AdImpl owner, Runnable task) {
            this.owner = owner;
            this.task = task;

        }

        public void run() {

            try {
                task.run();
            } catch (Exception e) {
                AppLogger.logError(e);
                owner.onError(0, e.getMessage());
            }

        }

    }

    public void errorFromCode(int code) {
        onError(code, errorMessage(code));
    }

    public void onTick(int code) {

    }

    public void loadAsync(boolean show) {
    }

}
