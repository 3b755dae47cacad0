/*
 * Adapter that builds a new e from the ad-unit string on every request and keeps the latest one in
 * a static field.
 */
package com.valvilia.admob;

import proguard.annotation.Keep;

@Keep
public class AdMobPurchaseAd extends AdMobCustomEvent 
{
	public final static boolean LOG = false;
	public final static boolean LOG_DETAIL = LOG && false; 
	
	@Override
	public void LogDetail(String msg) {}

	public AdMobPurchaseAd()
	{
		mName = "purchase";
	}

	static e purchaseAdImpl;
	
	/**
	 * The base store returns false here, so objects are never added as children.
	 */
	@Override public com.valvilia.sexy.b_2 CreateAdImpl(String adUnitKey)
	{ purchaseAdImpl = new e(adUnitKey); return purchaseAdImpl; }
	
}
