/*
 * Loads and shows full-screen interstitial ads through the Mobile Ads SDK for the app's ad
 * manager, either as the current ad or as a house ad in slot 2. attach triggers SDK
 * initialization, which static fields make happen once for all instances. loadAsync refuses to
 * request an ad until initialization finishes or a minute has passed, then builds the request on
 * the UI thread. The load callback stores the ad and calls onLoaded, which tags it with the last
 * recorded source. doShow displays the stored ad, and the field is cleared on dismiss and on load
 * failure.
 */
package app.ads;

import android.os.Bundle;
import android.os.SystemClock;

import com.valvilia.sexy.AdImpl;
import com.valvilia.sexy.AdMgr;
import com.valvilia.sexy.SexyActivity;
import com.valvilia.sexy.BuildInfo;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterstitialAdController extends AdImpl implements OnInitializationCompleteListener {

    public static boolean testMode = false;
    /**
     * Static, so every controller adds the same per-adapter extras bundles to its requests.
     */
    private static HashMap<Class<? extends MediationExtrasReceiver>, Bundle> extraBundles = new HashMap<>();
    private static boolean testDevicesApplied = false;
    public String adUnitId;
    public boolean isHouseAd = false;
    InterstitialAd interstitialAd;
    public static String lastSource = "";
    public static long lastSourceTime = 0;
    /**
     * These statics are process-wide: initPending lets MobileAds.initialize run once,
     * initStartTime starts the one-minute wait checked in loadAsync, and initComplete ends that
     * wait.
     */
    public static boolean initPending = true;
    static long initStartTime = 0;
    static boolean initComplete = false;

    private InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(InterstitialAd ad) {
            // The ad is stored and given the content callback before onLoaded, so show, dismiss
            // and click events reach this controller.
            InterstitialAdController.this.interstitialAd = ad;
            ad.setFullScreenContentCallback(contentCallback);
            getMediationAdapterName(ad);
            onLoaded();
        }
        @Override
        public void onAdFailedToLoad(LoadAdError error) {
            // The SDK error code goes through errorFromCode, the same mapping used for show
            // failures.
            interstitialAd = null;
            errorFromCode(error.getCode());
        }
    };

    private FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            beginShow();
        }
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            errorFromCode(adError.getCode());
        }
        @Override
        public void onAdDismissedFullScreenContent() {
            // Clearing the ad on dismiss means doShow returns false until a new ad loads, so one
            // ad is never shown twice.
            interstitialAd = null;
            detach();
        }
        @Override
        public void onAdImpression() {
        }
        @Override
        public void onAdClicked() {
            notifyClicked();
        }
    };

    /**
     * Placement is fixed per instance instead of taken from the global setting: "housead" for
     * house ads, "admob" otherwise.
     */
    public InterstitialAdController(String adUnitId, boolean isHouseAd) {
        this.adUnitId = adUnitId;
        this.isHouseAd = isHouseAd;
        useGlobalPlacement = false;
        placement = isHouseAd ? "housead" : "admob";
    }

    public static void applyNetworkExtras(AdRequest.Builder builder) {
        for (Map.Entry<Class<? extends MediationExtrasReceiver>, Bundle> entry : extraBundles.entrySet()) {
            builder.addNetworkExtrasBundle(entry.getKey(), entry.getValue());
        }
    }

    // Registers the test devices once, only when test mode is on.
    public static void applyTestDevices() {
        if (testMode && !testDevicesApplied) {
            testDevicesApplied = true;
            List<String> testDevices = Arrays.asList("E61319748A15A40E772AED31D84ACF6C",
                    "1553B702FEF5A178513D4F613F4A9982",
                    "4ADED2955656069566FE86BEA1162343",
                    "EE9AF26F33E72FF94763F6284C6C706F",
                    "96FB0D82121DBD634997F47A70ABCFDC",
                    "BE41D64E42714FE3C84804D931247F6B");
            // This replaces the SDK's global request configuration, so it affects every later
            // request, not only this controller's.
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build());
        }
    }

    public static boolean isSupported() { return BuildInfo.sdkVersion >= 16; }
    @Override
    public boolean canLoad() { return true; }
    @Override
    public boolean isLoaded() { return super.isLoaded(); }
    @Override
    public boolean AdSetParam(String param, int value) { return false; }

    public static void registerAd(String adUnitId, boolean isHouseAd) {
        AdMgr adMgr = SexyActivity.adMgr;
        if (!isSupported()) return;
        // The controller is installed only while the manager reports no-ad mode; otherwise the
        // call does nothing.
        if (adMgr.isNoAdMode()) {
            adMgr.setCurrentAd(new InterstitialAdController(adUnitId, isHouseAd));
        }
    }

    public static void loadHouseAd(String adUnitId) {
        AdMgr adMgr = SexyActivity.adMgr;
        if (!isSupported()) return;
        // House ads skip the no-ad-mode check and always go into slot 2.
        adMgr.setAdSlot(new InterstitialAdController(adUnitId, true), 2);
    }

    public static void loadDefaultAd(String adUnitId) {
        registerAd(adUnitId, false);
    }

    public static void setSource(String src) {
        lastSource = src;
        lastSourceTime = SexyActivity.getUptimeMillis();
    }

    @Override
    public boolean doShow() {
        // The ad is copied to a local so the UI-thread runnable shows the same object even if the
        // field is cleared before the runnable runs.
        final InterstitialAd ad = interstitialAd;
        if (ad == null) return false;
        // Before display, the ad is marked non-rewarded and the manager records which kind was
        // shown.
        rewarded = false;
        AdMgr.displayedAdId = isHouseAd ? "housead" : "admob";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ad.show(activity);
            }
        });
        return true;
    }

    @Override
    public void onLoaded() {
        // A non-house ad that loads while lastSource is "AdParams" is discarded and reported as
        // error "Halt" instead of loaded.
        if (!isHouseAd && lastSource.equals("AdParams")) {
            interstitialAd = null;
            onError(0, "Halt");
        } else {
            // A source counts only if set within the last second. For example, setSource at 5000
            // ms with a load at 5600 ms keeps it; a load at 6200 ms replaces it with "housead" or
            // "admob".
            if (lastSource.length() == 0 || SexyActivity.getUptimeMillis() - lastSourceTime > 1000) {
                setSource(isHouseAd ? "housead" : "admob");
            }
            AdMgr.loadedAdId = lastSource;
            super.onLoaded();
        }
    }

    @Override
    public void loadAsync(boolean show) {
        // For example, with initialization started at 10000 ms, a load at 40000 ms fails (30000 <
        // 60000). A load at 75000 ms proceeds even if initialization never completed.
        if (!initComplete && SystemClock.uptimeMillis() - initStartTime < 60000) {
            onError(0, "Initialization Incomplete");
            return;
        }
        // Clearing both fields first means an older ad can't be shown while this one loads, and
        // onLoaded assigns a source to the new result.
        interstitialAd = null;
        lastSource = "";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest.Builder builder = new AdRequest.Builder();
                applyTestDevices();
                applyNetworkExtras(builder);
                AdRequest req = builder.build();
                InterstitialAd.load(activity, adUnitId, req, loadCallback);
            }
        });
    }

    public void initializeAds() {
        if (initPending) {
            initPending = false;
            initStartTime = SystemClock.uptimeMillis();
            MobileAds.initialize(activity, this);
        }
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        // Ends the wait in loadAsync, then has the manager run its pending work on the UI thread.
        initComplete = true;
        SexyActivity.adMgr.runPendingOnUiThread();
    }

    /**
     * Returns "" when the ad, its response info or the adapter class name is missing.
     */
    public String getMediationAdapterName(InterstitialAd interstitialAd) {
        if (interstitialAd == null) return "";
        ResponseInfo info = interstitialAd.getResponseInfo();
        if (info == null) return "";
        String mediationAdapterClassName = info.getMediationAdapterClassName();
        if (mediationAdapterClassName == null) return "";
        return mediationAdapterClassName;
    }

    @Override
    public void attach(final SexyActivity activity) {
        super.attach(activity);
        // Every attach calls initializeAds, but only the first call in the process starts
        // initialization.
        initializeAds();
    }
}
