/*
 * Chooses and starts the ad backend for this app once the shared activity reports it is ready. The
 * constructor resets static build and ad flags and runs billing and ad setup before anything else.
 * onReady reads the mediation type and parameter from adMgr, installs either a purchase or a null
 * ad, or starts the AppLovin, Unity or AdMob path. It then always tries to load house
 * interstitials. onPostInit clears the consent flag and restarts the consent flow.
 */
package com.valvilia.burgershop2;

import com.valvilia.sexy.AdNullImpl;
import com.valvilia.sexy.AdPurchaseImpl;
import com.valvilia.sexy.BuildInfo;
import com.valvilia.sexy.SexyActivity;

import app.ads.ConsentManager;
import app.ads.InterstitialAdController;

import applovinads.AppLovinAds;

import adsetup.AdsBootstrap;
import adsetup.AdsSettings;

import app.billing.BillingPlugin;

import adunits.AppOpenAds;
import adunits.BannerAds;
import adunits.InterstitialAds;
import adunits.NativeAds;
import adunits.RewardedAds;
import adunits.VideoAds;

import unityads.UnityAdsController;

public class BurgerShop2Google extends SexyActivity {

	public BurgerShop2Google() {
		// The static flags are reset before registering billing and loading settings, so that
		// values from an earlier instance in the same process do not carry over.
		BuildInfo.counter = 0;
		AdsSettings.adsEnabled = false;
		BillingPlugin.register();
		AdsBootstrap.init();
		AdsSettings.loadSettings();
	}

	public void startAdMob() {
		InterstitialAdController.testMode = false;
		InterstitialAds.enabled = false;
		VideoAds.enabled = false;
		BannerAds.init();
		InterstitialAds.load();
		RewardedAds.load();
		VideoAds.load();
		NativeAds.init();
		AppOpenAds.init();

		// The stored parameter is used only when the type is exactly AdMob, ignoring case; when
		// onReady falls through here for any other type, the fixed default unit id is used
		// instead.
		String param = adMgr.mediationType.equalsIgnoreCase("AdMob") && adMgr.mediationParam.length() > 0 ? adMgr.mediationParam
			: "ADMOB_AD_UNIT_ID";
		InterstitialAdController.loadDefaultAd(param);
	}
	
	public void startAppLovin() {
		String adUnit = adMgr.mediationParam;
		AppLovinAds.init(adUnit.length() == 0 ? "APPLOVIN_AD_UNIT_ID" : adUnit);
	}
	
	public void startUnity() {
		String placement = adMgr.mediationParam.length() > 0 ? adMgr.mediationParam : "video";
		UnityAdsController.init("UNITY_GAME_ID", placement);
	}
	
	public void startInterstitialAds() {
		String houseMedType = adMgr.houseMediationType;
		String houseMedParam = adMgr.houseMediationParam;
		// An empty house type inherits the main type. For example, main type "Purchase" with no
		// house type reaches the AdMob house branch below.
		if (houseMedType.length() == 0) houseMedType = adMgr.mediationType;
		// "None" for the house type, or inherited from the main type, skips house ads entirely.
		if (houseMedType.compareToIgnoreCase("None") == 0) return;
		if (houseMedType.compareToIgnoreCase("AppLovin") == 0) {
			AppLovinAds.loadHouse(houseMedParam.length() == 0 ? "APPLOVIN_HOUSE_AD_UNIT_ID" : houseMedParam);
		}else {
			InterstitialAdController.loadHouseAd(houseMedParam.length() == 0 ? "ADMOB_HOUSE_AD_UNIT_ID" : houseMedParam);
		}
	}

	@Override
	public void onReady() {
		// The match ignores case, and any type not listed here, including an empty one, takes the
		// AdMob path. startInterstitialAds runs after every branch.
		String medType = adMgr.mediationType;
		if (medType.equalsIgnoreCase("Purchase")) {
			adMgr.setCurrentAd(new AdPurchaseImpl(adMgr.mediationParam));
		}else if (medType.equalsIgnoreCase("Null")) {
			adMgr.setCurrentAd(new AdNullImpl());
		}else if (medType.equalsIgnoreCase("AppLovin")) {
			startAppLovin();
		}else if (medType.equalsIgnoreCase("Unity")) {
			startUnity();
		}else {
			startAdMob();
		}
		startInterstitialAds();
	}

	@Override
	protected void onPostInit() {
		ConsentManager.consentChecked = false;
		ConsentManager.startConsent();
	}

}
