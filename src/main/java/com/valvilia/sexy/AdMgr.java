/*
 * Bridges native game code to the Java ad providers and sends their events back to native code.
 * Native code calls the @Keep methods AdLoad, AdReady, AdShow and AdSetParam by slot index, and
 * each one resolves to an AdImpl through getAdSlot. Provider callbacks such as loaded, error and
 * closed are queued onto the GL view thread before the native notify methods run. Init state moves
 * from 0 through 1 to 2, and AdLoad, AdReady and AdShow do nothing until it reaches 2. loadCount,
 * attemptCount and failedId track one load attempt, so that an error or load callback can start a
 * retry instead of being reported.
 */
package com.valvilia.sexy;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import proguard.annotation.Keep;

public class AdMgr extends AdListener {
	/**
	 * 0 means not started, 1 means the init thread is running, and 2 means onReady has finished
	 * and ads may be used.
	 */
	public static AtomicInteger initState = new AtomicInteger(0);
	public static String debugName = "";
	public static int debugVersion = 0;
	public static String debugPrefix = "";
	public static boolean adLoadRequested = false;
	public static String loadedAdId = "";
	public static String displayedAdId = "";
	public static boolean needConsent = false;
	public static boolean consentGiven = true;
	public static String consentInfo = "";

	public AdImpl currentAd;
	public ArrayList<AdImpl> adSlots = new ArrayList<AdImpl>();
	public AdProvider consentHelper;
	public String mediationType = "";
	public String mediationParam = "";
	public String houseMediationType = "";
	public String houseMediationParam = "";
	/**
	 * Drained by runPendingOnUiThread on the UI thread; each task runs at most once.
	 */
	public ArrayList<Placeholder> pendingTasks = new ArrayList<Placeholder>();
	public int loadCount = 0;
	public int attemptCount = 0;
	public String failedId = "";
	
	private static native void NativeAdNotifyAdsInited(int mgr);
	private static native void NativeAdNotifyFailed(String id, int mgr);
	private static native void NativeAdNotifyFailedToOpen(int mgr);
	private static native void NativeAdNotifyClicked(int mgr);
	private static native void NativeAdNotifyFinished(int mgr);
	private static native void NativeAdNotifyLoaded(String id, int mgr);
	private static native void NativeAdNotifyDisplayed(boolean displayed, String id, int mgr);
	private static native void NativeAdNotifyAdvertisingIdResult(int status, String id, int needDialog);
	private native void NativeInitJNI();
	private static native void NativeAdNotifyConsentDialogResult(int status);
	private static native void NativeAdNotifyConsentServerResult(int status);
	private static native void NativeAdDoPurchaseDialog(String productId);
	
	/**
	 * Drops all ads and runs onReady again on a new thread, while initState stays at 2 so the ad
	 * calls keep working during rebuild.
	 */
	private void resetAds() {
		clearChildren();
		currentAd = null;
		adSlots.clear();
		SexyActivity.startSafeThread(new Runnable() {

			@Override
			public void run() {
				activity.onReady();
			}
		});
	}
	
	/**
	 * Starts a new attempt: attempts and the failed id are cleared, so tryStartAdLoad stays
	 * blocked until onAdRequest counts a new attempt.
	 */
	private void beginLoadAttempt() {
		loadCount++;
		attemptCount = 0;
		failedId = "";
	}
	
	private void startInit() {
		// compareAndSet lets only the first caller start the init thread. Calls made while the
		// state is 1 do nothing, and calls made at 2 only re-send the inited notice.
		if (initState.compareAndSet(0, 1)) {
			SexyActivity.startSafeThread(new Runnable() {
	
			@Override
			public void run() {				
				// Consent is read before onReady, so backends set up there can see consentGiven
				// and consentInfo.
				if (needConsent && consentHelper != null) {
					consentGiven = consentHelper.hasConsent();
					consentInfo = consentHelper.getConsentString();
				}
				activity.onReady();
				// The state becomes 2 only after onReady returns, so the ad entry points stay
				// disabled during setup.
				initState.set(2);
				notifyAdsInited();
			}
			});
		}else if (initState.intValue() == 2) notifyAdsInited();
	}
	
	/**
	 * A reload starts only when an ad exists, is neither requesting nor visible, and at least one
	 * request arrived since the last attempt began. It also will not start when the id that first
	 * failed in this attempt is the one last loaded.
	 */
	private boolean tryStartAdLoad() {
		if (currentAd == null) return false;
		if (currentAd.isRequesting()) return false;
		if (currentAd.isViewVisible()) return false;
		if (attemptCount <= 0) return false;
		// failedId holds only the first failure of an attempt, because setFailedId ignores later
		// ids until beginLoadAttempt clears it.
		if (failedId.length() > 0 && failedId.equals(loadedAdId)) return false;
		return startAdLoad();
	}
	
	private void runPendingTasks() {
		// A throwing task is skipped so the rest still run. The list is cleared after, so each task
		// runs once.
		for (Placeholder task : pendingTasks) {
			try {
				task.execute();
			}catch (Throwable e) {
			}
		}
		pendingTasks.clear();
	}
	
	@Keep
	public void AdLoad(boolean ignoreSpacing, int slot) {
		if (!isInitialized()) return;
		AdImpl ad = getAdSlot(slot);
		if (ad == null) return;
		// Only slot 0 resets the shared attempt counters; loads on other slots leave them alone.
		if (slot == 0) {
			adLoadRequested = false;
			beginLoadAttempt();
		}
		ad.load(ignoreSpacing);
	}
	
	@Keep
	public boolean AdReady(int slot) {
		if (!isInitialized()) return false;
		AdImpl ad = getAdSlot(slot);
		if (ad != null) return ad.checkLoaded();
		return false;
	}

	/**
	 * Splits "prefix:name" at the first colon; with no colon the whole string is the name. A name
	 * ending in a digit is split again, so "pre:lvl3" gives prefix "pre", name "lvl" and version
	 * 3.
	 */
	@Keep
	public void AdSetDebugFilter(String filterStr) {
		int colonPos = filterStr.indexOf(':');
		debugVersion = 0;
        if (colonPos >= 0) {
        	debugName = filterStr.substring(colonPos + 1);
        	debugPrefix = filterStr.substring(0, colonPos);
        }else {
        	debugName = filterStr;
        	debugPrefix = "";
        }
		Matcher m = Pattern.compile("(.*)(\\d+)").matcher(debugName);		
		if (m.matches()) {
			debugName = m.group(1);
			debugVersion = Integer.valueOf(m.group(2));
		}
	}
	
	@Keep
	public boolean AdSetParam(String param, int value) {
		// Some parameters are handled here and return at once. "ShowConsentDialog",
		// "EnableAnalytics" and any unknown name continue on to currentAd.AdSetParam, so the
		// active ad also sees them.
		if (param.equals("SetAdImpl")) {
			if (value >= 0 && value < adSlots.size()) {
				currentAd = adSlots.get(value);
				return true;
			}else return false;
		}else if (param.equals("CheckNeedConsent")) {
			if (consentHelper != null) {
				consentHelper.consentMode = value;
				consentHelper.requestConsentInfo();
				return true;
			}else return false;
		}else if (param.equals("GetAdId")) {
			if (consentHelper != null) {
				consentHelper.requestAdvertisingId();
				return true;
			}else return false;
		}else if (param.equals("InitAds")) {
			// Init is refused once an ad is installed, so a second "InitAds" after onReady returns
			// false.
			if (currentAd == null && activity != null) {
				startInit();
				return true;
			}
			return false;
		}else if (param.equals("DebugReInitAds")) {
			resetAds();
			return true;
		}else if (param.equals("NeedConsent")) {
			needConsent = value != 0;
			return true;
		}else if (param.equals("EnableAnalytics")) {
			boolean enabled = value != 0;
			SexyActivity.analyticsMgr.setAnalyticsEnabled(enabled);
		}
		if (param.equals("NativeAdRefresh")) {
			SexyActivity.auxiliary.startLoad(false);
			return true;
		}else if (param.equals("NativeAdClick")) {
			SexyActivity.auxiliary.forwardClick(value);
			return true;
		}
		if (param.equals("ShowConsentDialog")) {
			boolean keepForm = consentHelper != null ? consentHelper.showConsentDialog(value) : false;
			// When no helper exists or it does not keep the form, native code is told -1 right
			// away, so it does not wait for a dialog result.
			if (!keepForm) {
				notifyConsentDialogResult(-1);
			}
		}			
		if (currentAd != null)
			return currentAd.AdSetParam(param, value);
		return false;
	}
	
	@Keep
	public boolean AdShow(int slot) {
		if (!isInitialized()) return false;
		AdImpl ad = getAdSlot(slot);
		return ad != null ? ad.showAd() : false;
	}
	
    /**
     * An index out of range falls back to currentAd. An in-range slot that setAdSlot padded with
     * null returns null.
     */
    public AdImpl getAdSlot(int slot) {
    	if (slot >= 0 && slot < adSlots.size()) return adSlots.get(slot);
    	return currentAd;
    }

	public void runPendingOnUiThread() {
		if (pendingTasks.isEmpty()) return;
		activity.runOnUiThread(() -> runPendingTasks());
	}

	/**
	 * Counts one request, then tries a reload on the GL thread. This count is what lets
	 * tryStartAdLoad pass its attemptCount check.
	 */
	public void onAdRequest(String adSrc) {
		attemptCount++;
		activity.glView.queueEvent(new Runnable() {

			@Override
			public void run() {
				tryStartAdLoad();
			}
		});
	}
	/**
	 * slot is the index given to native code: setAdSlot stores the slot and setCurrentAd
	 * stores 0.
	 */
	@Override
	public void onAdClicked(final AdImpl ad) {
		activity.glView.queueEvent(new Runnable() {

			@Override
			public void run() {
				NativeAdNotifyClicked(ad.slot);
			}
		});
	}

	@Override
	public void onAdClosed(final AdImpl ad) {
		activity.glView.queueEvent(new Runnable() {

			@Override
			public void run() {
				NativeAdNotifyFinished(ad.slot);
			}
		});
	}

	@Override
	public void onEnd(AdImpl ad) {
		
	}

	public void setFailedId(String adId) {
		if (failedId.length() == 0) failedId = adId;
	}
	
	public void setConsentHelper(AdProvider helper) {
		consentHelper = helper;
		if (consentHelper != null) {
			consentHelper.manager = this;
		}
	}
	
	/**
	 * When the current ad is an AdMediator, the new ad is added to it and does not replace it.
	 * Otherwise the ad becomes slot 0, the only child and the only entry in adSlots.
	 */
	public void setCurrentAd(AdImpl ad) {
		if (currentAd instanceof AdMediator) {
			((AdMediator)currentAd).addImpl(ad);
		}else {
			currentAd = ad;
			currentAd.listener = this;
			currentAd.slot = 0;
			setSingleChild(currentAd);
			adSlots.clear();
			adSlots.add(currentAd);
		}
	}
	
	public void setAdSlot(AdImpl ad, int slot) {
		// Only slots 0 to 2 are accepted. Gaps are filled with null, so setting slot 2 on an empty
		// list gives [null, null, ad].
		if (slot < 0 || slot >= 3) return;
		while (adSlots.size() <= slot) adSlots.add(null);
		adSlots.set(slot, ad);
		ad.listener = this;
		ad.slot = slot;
		addChild(ad);
	}

	@Override
	public void attach(SexyActivity act) {
		super.attach(act);
		NativeInitJNI();
	}

	@Override
	public void onAdError(final AdImpl adImpl, int errCode, final String errMsg) {
		activity.glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (tryStartAdLoad()) return;
			    NativeAdNotifyFailed(errMsg, adImpl.slot);
			}
		});
	}

	@Override
	public void broadcastData(String tag, String message) {
		if (tag.compareToIgnoreCase("AdLib") == 0) {
			String[] adData = message.split(";", 2);
			mediationType = adData[0];
			mediationParam = adData.length > 1 ? adData[1] : "";
		}else if (tag.compareToIgnoreCase("AdLibHouse") == 0) {
			String[] adData = message.split(";", 2);
			houseMediationType = adData[0];
			houseMediationParam = adData.length > 1 ? adData[1] : "";
		}
	}

	@Override
	public void onAdLoaded(final AdImpl ad) {
        // The id is read now, not when the queued task runs, so a later load cannot change what is
        // reported for this one.
        final String id = loadedAdId; 
		activity.glView.queueEvent(new Runnable() {
			
			@Override
			public void run() {
				// A load result is reported only when no further reload was started by a pending
				// request.
				if (!tryStartAdLoad()) {
					NativeAdNotifyLoaded(id, ad.slot);
				}
			}
		});
	}

	@Override
	public void onAdDisplayed(final AdImpl ad, final boolean success) {
        final String id = displayedAdId; 
		activity.glView.queueEvent(new Runnable() {
			
			@Override
			public void run() {
				NativeAdNotifyDisplayed(success, id, ad.slot);
			}
		});
	}

	public void notifyAdFailedToOpen(final AdImpl ad, int errCode, String errMsg) {
		activity.glView.queueEvent(new Runnable() {

			@Override
			public void run() {
				NativeAdNotifyFailedToOpen(ad.slot);
			}
		});
	}
	
	public void notifyAdsInited() {
		activity.glView.queueEvent(new Runnable() {

			@Override
			public void run() {
				NativeAdNotifyAdsInited(1);
			}
		});
	}

	/**
	 * Fails when init is not finished or no ad is installed; otherwise it marks a load requested,
	 * starts a fresh attempt and returns whether the ad began reloading.
	 */
	public boolean startAdLoad() {
		if (!isInitialized()) {
			return false;
		}
		if (currentAd == null) {
			return false;
		}
		adLoadRequested = true;
		beginLoadAttempt();
		return currentAd.reloadIfNeeded();
	}

	/**
	 * True both when no ad is installed and when a mediator wraps the ads.
	 */
	public boolean isNoAdMode() {
		if (currentAd instanceof AdMediator) {
			return true;
		}
		return currentAd != null ? false : true;
	}

	public void notifyAdvertisingIdResult(final int notifyId, final String result, final int needDialog) {
		activity.glView.queueEvent(new Runnable() {

			@Override
			public void run() {
				NativeAdNotifyAdvertisingIdResult(notifyId, result, needDialog);
			}
		});
	}

	public static boolean isInitialized() {
		return initState.intValue() == 2;
	}

	public void notifyConsentDialogResult(final int result) {
		activity.glView.queueEvent(new Runnable() {

			@Override
			public void run() {
				NativeAdNotifyConsentDialogResult(result);
			}
		});
	}

	public void notifyConsentServerResult(final int result) {
		activity.glView.queueEvent(new Runnable() {

			@Override
			public void run() {
				NativeAdNotifyConsentServerResult(result);
			}
		});
	}

	public void notifyPurchaseDialog(final String productId) {
		activity.glView.queueEvent(new Runnable() {

			@Override
			public void run() {
				NativeAdDoPurchaseDialog(productId);
			}
		});
	}

}
