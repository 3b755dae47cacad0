/*
 * Drives the ad manager through the engine's entry points on a launched start activity, and checks
 * the result by the lines the engine receives through Engine. Before each test, initAds sets an ad
 * library and initialises ads once, checking on the way that loading and showing refuse until
 * InitAds is accepted. The buffer of engine lines is then cleared, so each test's awaits match
 * only what that test caused. Within a test, reinit swaps the main and house libraries and blocks
 * until the rebuilt ads are in place.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.valvilia.burgershop2.BurgerShop2Google;
import com.valvilia.sexy.AdImpl;
import com.valvilia.sexy.AdMgr;
import com.valvilia.sexy.AdNullImpl;
import com.valvilia.sexy.AdPurchaseImpl;
import com.valvilia.sexy.Engine;
import com.valvilia.sexy.SexyActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J13 to J16: the engine's ad calls on a launched start activity. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * Static because JUnit makes a new instance for each test, so the one-time initialisation must
	 * be remembered outside the instance.
	 */
	static boolean adsInited = false;
	final AdMgr adMgr = SexyActivity.adMgr;
	BurgerShop2Google activity;

	@Before
	public void initAds() {
		activity = Engine.launch();
		if (!adsInited) {
			adsInited = true;
			// The text after the semicolon becomes the main ad's unit id, as the first test's
			// "main-unit" check shows.
			activity.SexySetValue("AdLib", "AdMob;main-unit");
			activity.SexySetValue("AdLibHouse", "");
			// Before InitAds, a load leaves slot 0 not ready and a show is refused.
			adMgr.AdLoad(false, 0);
			assertFalse(adMgr.AdReady(0));
			assertFalse(adMgr.AdShow(0));
			// InitAds is accepted the first time only; once isInitialized holds, a second InitAds
			// returns false.
			assertTrue(adMgr.AdSetParam("InitAds", 0));
			Engine.await("AdMgr.NativeAdNotifyAdsInited(1)");
			assertTrue(AdMgr.isInitialized());
			assertFalse(adMgr.AdSetParam("InitAds", 0));
		}
		// Without this, setup lines such as the inited notice would satisfy later awaits too
		// early.
		Engine.clear();
	}

	/** Sets the ad libraries as the engine does, rebuilds the ads and waits for onReady's end. */
	void reinit(String adLib, String house, BooleanSupplier ready) {
		activity.SexySetValue("AdLib", adLib);
		activity.SexySetValue("AdLibHouse", house);
		// The rebuild finishes later, so the caller's supplier says what "ready" means for this
		// library mix: a main ad, a house ad, or a printed backend call.
		assertTrue(adMgr.AdSetParam("DebugReInitAds", 0));
		Engine.await(ready, "onReady did not end for " + adLib);
	}

	/**
	 * A slot counts as built once its ad has an activity, not merely once it exists.
	 */
	boolean mainAdSet() {
		AdImpl ad = adMgr.currentAd;
		return ad != null && ad.activity != null;
	}

	boolean houseAdSet() {
		// The house ad lives in slot 2 and only when the slot list has exactly three entries; with
		// house "None" the list holds slot 0 alone.
		AdImpl ad = adMgr.adSlots.size() == 3 ? adMgr.adSlots.get(2) : null;
		return ad != null && ad.activity != null;
	}

	@Test
	public void backendAndHouseAdsFollowAdLib() {
		// An empty house entry with this library gets the default house unit id, while the main ad
		// keeps the unit given after the semicolon.
		reinit("AdMob;main-unit", "", this::houseAdSet);
		InterstitialAdController main = (InterstitialAdController) adMgr.currentAd;
		assertEquals("main-unit", main.adUnitId);
		assertEquals("ADMOB_HOUSE_AD_UNIT_ID", ((InterstitialAdController) adMgr.adSlots.get(2)).adUnitId);

		// With no unit after the name, the main ad falls back to ADMOB_AD_UNIT_ID, and "None"
		// leaves a single slot.
		reinit("AdMob", "None", this::mainAdSet);
		assertEquals("ADMOB_AD_UNIT_ID", ((InterstitialAdController) adMgr.currentAd).adUnitId);
		assertEquals(1, adMgr.adSlots.size());

		// Here readiness is judged by the backend's printed house load call rather than by a
		// slot's activity.
		reinit("AppLovin", "", () -> Engine.has("AppLovinAds.loadHouse(APPLOVIN_HOUSE_AD_UNIT_ID)"));
		assertTrue(Engine.has("AppLovinAds.init(APPLOVIN_AD_UNIT_ID)"));

		// A house entry naming another library and unit yields a slot-2 controller flagged as a
		// house ad with "house-unit"; the main placement reaches the backend's init call.
		reinit("Unity;placement", "Other;house-unit", this::houseAdSet);
		assertTrue(Engine.has("UnityAdsController.init(UNITY_GAME_ID, placement)"));
		InterstitialAdController house = (InterstitialAdController) adMgr.adSlots.get(2);
		assertTrue(house.isHouseAd);
		assertEquals("house-unit", house.adUnitId);

		// Lowercase "none" also drops the house slot, and the "Null" library gives a main ad of
		// the null kind.
		reinit("Null", "none", this::mainAdSet);
		assertTrue(adMgr.currentAd instanceof AdNullImpl);
		assertEquals(1, adMgr.adSlots.size());
	}

	@Test
	public void interstitialLoadsShowsAndReportsToTheEngine() {
		reinit("AdMob;unit", "", this::houseAdSet);
		// A full cycle on slot 0: loaded, show accepted, displayed, finished, after which the slot
		// is no longer ready until loaded again.
		adMgr.AdLoad(false, 0);
		Engine.await("AdMgr.NativeAdNotifyLoaded(admob, 0)");
		assertTrue(adMgr.AdReady(0));
		assertTrue(adMgr.AdShow(0));
		Engine.await("AdMgr.NativeAdNotifyDisplayed(false, admob, 0)");
		Engine.await("AdMgr.NativeAdNotifyFinished(0)");
		assertFalse(adMgr.AdReady(0));

		// Slot 2 reports itself as "housead", and a click raised through the ad's full-screen
		// callback reaches the engine with the slot number.
		adMgr.AdLoad(false, 2);
		Engine.await("AdMgr.NativeAdNotifyLoaded(housead, 2)");
		InterstitialAdController house = (InterstitialAdController) adMgr.getAdSlot(2);
		house.interstitialAd.getFullScreenContentCallback().onAdClicked();
		Engine.await("AdMgr.NativeAdNotifyClicked(2)");
		assertTrue(adMgr.AdShow(2));
		Engine.await("AdMgr.NativeAdNotifyDisplayed(false, housead, 2)");
		Engine.await("AdMgr.NativeAdNotifyFinished(2)");
	}

	@Test
	public void failedLoadIsReportedUnlessARequestAllowsAReload() throws InterruptedException {
		reinit("AdMob;unit", "None", this::mainAdSet);
		// With the next interstitial load set to fail, the failure reaches the engine as "No Fill"
		// for slot 0.
		InterstitialAd.failNextLoad(3);
		adMgr.AdLoad(false, 0);
		Engine.await("AdMgr.NativeAdNotifyFailed(No Fill, 0)");

		Engine.clear();
		InterstitialAd.failNextLoad(2);
		// Here an ad request arrives while the failing load is under way; the engine must end up
		// with a load and never hear the Network Error failure.
		adMgr.AdLoad(false, 0);
		adMgr.onAdRequest("admob");
		CountDownLatch requestSeen = new CountDownLatch(1);
		// The GL thread runs queued events in order, so once this countdown runs, every event
		// queued ahead of it has run too.
		activity.glView.queueEvent(requestSeen::countDown);
		assertTrue(requestSeen.await(5, TimeUnit.SECONDS));
		Engine.await("AdMgr.NativeAdNotifyLoaded(admob, 0)");
		assertFalse(Engine.has("AdMgr.NativeAdNotifyFailed(Network Error, 0)"));
	}

	@Test
	public void purchaseSlotAsksForThePurchaseDialogAndNullSlotClosesAtOnce() {
		// A purchase slot loads at once; showing it asks the engine for the purchase dialog for
		// "coins", then reports the slot finished.
		reinit("Purchase;coins", "None", this::mainAdSet);
		assertTrue(adMgr.currentAd instanceof AdPurchaseImpl);
		adMgr.AdLoad(false, 0);
		Engine.await("AdMgr.NativeAdNotifyLoaded(purchase, 0)");
		assertTrue(adMgr.AdShow(0));
		Engine.await("AdMgr.NativeAdDoPurchaseDialog(coins)");
		Engine.await("AdMgr.NativeAdNotifyFinished(0)");

		reinit("Null", "None", this::mainAdSet);
		Engine.clear();
		// A null slot accepts the show and reports finished straight away, with no displayed
		// notice.
		adMgr.AdLoad(false, 0);
		assertTrue(adMgr.AdShow(0));
		Engine.await("AdMgr.NativeAdNotifyFinished(0)");
	}

	@Test
	public void nativeAdRefreshAndClickReachTheNativeAdUnitsAd() {
		// NativeAdRefresh reaches the native ad's load, and NativeAdClick passes its value (5)
		// through to onTick.
		assertTrue(adMgr.AdSetParam("NativeAdRefresh", 0));
		Engine.await("BlankNativeAd.loadAsync(false)");
		assertTrue(adMgr.AdSetParam("NativeAdClick", 5));
		Engine.await("BlankNativeAd.onTick(5)");
	}
}
