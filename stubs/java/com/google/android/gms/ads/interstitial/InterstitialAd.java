// Stand-in for the mobile ads SDK (outside code). Every load succeeds with a blank ad, answered
// on the main looper, unless a test's own failNextLoad makes the next one fail with its code.
// Showing the ad reports it shown and then dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

public class InterstitialAd {
    private static Integer nextLoadError = null;

    private FullScreenContentCallback callback;

    /** A test's own call: the next load fails with this error code. */
    public static synchronized void failNextLoad(int code) {
        nextLoadError = code;
    }

    public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        final Integer error;
        synchronized (InterstitialAd.class) {
            error = nextLoadError;
            nextLoadError = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (error != null) {
                    callback.onAdFailedToLoad(new LoadAdError(error));
                } else {
                    callback.onAdLoaded(new InterstitialAd());
                }
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Both callbacks fire at once inside show, and nothing happens without a callback; the SDK
     * calls dismissed only after the user closes a displayed ad.
     */
    public void show(Activity activity) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
