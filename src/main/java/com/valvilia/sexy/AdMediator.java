package com.valvilia.sexy;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

// Tries the registered AdImpls one after another until one of them loads
public class AdMediator extends AdImpl implements Runnable {

    protected AdImpl current = null;

    /**
     * Position in impls of the impl being tried. It is -1 before the first.
     */
    protected int index = -1;
    protected boolean autoShow = false;
    protected boolean active = false;
    protected AdMediatorListener implListener = new AdMediatorListener(this);

    // Ad impls in the order in which they are tried
    public ArrayList<AdImpl> impls = new ArrayList<AdImpl>();

    /**
     * Mediation steps run on the main looper. The handler also posts this object as the per-impl
     * timeout.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    protected long timeoutMs = 10000; // Timeout per impl in milliseconds

    /**
     * Only null is rejected here. Subclasses can override to skip impls.
     */
    public boolean isUsable(AdImpl impl) {
        if (impl == null)
            return false;
        return true;
    }

    /**
     * Refuses while a round is active.
     */
    public boolean canLoad() {

        if (active)
            return false;

        // Reset state
        current = null;

        return true;
    }

    public boolean doShow() {
        if (active)
            return false;

        if (current != null) {
            return current.showAd();
        }

        return false;
    }

    /**
     * Starts a round from the first impl. Calls during an active round are ignored.
     */
    public void start(boolean show) {
        if (active)
            return;

        active = true;
        index = -1;
        autoShow = show;

        AdMgr.loadedAdId = "";

        scheduleNext();
    }

    /**
     * Every impl reports to implListener. An impl already in the list is not added again but
     * still gets the listener.
     */
    void addImpl(AdImpl impl) {
        impl.listener = implListener;

        if (!impls.contains(impl))
            impls.add(impl);
    }

    protected void tryNext() {
        if (!active)
            return;

        while (true) {
            // Advanced before use, so the next call resumes after the last impl tried.
            index++;

            // All impls tried
            if (index < 0 || index >= impls.size()) {
                // The end of the list ends the round and reports No Fill (3) to the mediator's own
                // listener.
                stopRound();
                current = null;
                break;
            }

            AdImpl i = impls.get(index);

            current = i;

            if (!isUsable(current))
                continue;

            // An impl not yet attached is added as a child on first use.
            if (i.activity == null)
                addChild(i);

            current = i;

            // Replaces any timeout still pending from the previous impl.
            handler.removeCallbacks(this);

            // No timeout while the debug prefix is set
            if (AdMgr.debugPrefix.length() == 0)
                handler.postDelayed(this, timeoutMs);

            break;
        }
        if(current!=null) {
            log("Trying to load next AdImpl");
            current.load(autoShow);
        } else
            super.onError(3, "No Fill");
    }

    public void log(String msg) {
    }

    public void onImplClosed(AdImpl impl) {
        current = null;
        super.detach();

    }

    public void onImplError(AdImpl impl, int error, String err) {
        if (!active)
            return;

        // Errors from an impl that is no longer current, such as one that timed out, are ignored.
        if (impl != current)
            return;

        scheduleNext();
    }

    public void onImplLoaded(AdImpl impl) {
        // Ignore if the mediation already ended
        if (!active)
            return;

        // A load from an impl that is no longer current, such as one that timed out, is ignored.
        if (impl != current)
            return;

        // Stopping first cancels the timeout and makes later errors and timeouts ignored.
        stopRound();

        current = impl;

        // Keeps an id already set by the impl's own onLoaded.
        if (AdMgr.loadedAdId.length() == 0)
            AdMgr.loadedAdId = impl.placement;

        super.onLoaded();

    }

    // Called when the current impl timed out
    public void run() {
        scheduleNext();
    }

    protected void scheduleNext() {
        // Runs directly when already on the main looper and otherwise posts there, so tryNext
        // always runs on main.
        if (Looper.myLooper() == handler.getLooper()) {
            tryNext();
        } else {
            runOnMain(new Runnable() {
                public void run() {
                    tryNext();
                }
            });
        }
    }

    public void stopRound() {
        active = false;

        handler.removeCallbacks(this);
    }
    
    public void runOnMain(Runnable r) {
        handler.post(r);
    }

    /**
     * A show request drops the previous winner. The round starts on main.
     */
    public void loadAsync(final boolean show) {
        if (show)
            current = null;

        runOnMain(new Runnable() {
            public void run() {
                start(show);
            }
        });
    }

    /**
     * Nothing counts as loaded while a round runs. Otherwise the winning impl decides.
     */
    public boolean isLoaded() {
        if (active)
            return false;

        if (current != null) {
            return current.checkLoaded();
        } else
            return false;
    }

}
