/*
 * Adapter that builds a new d from the ad-unit string on every request and keeps the latest one in
 * a static field.
 */
package com.valvilia.admob;

import proguard.annotation.Keep;

@Keep
public class AdMobNullAd extends AdMobCustomEvent 
{
	public final static boolean LOG = false;
	public final static boolean LOG_DETAIL = LOG && false; 

	@Override
	public void LogDetail(String msg) {}

	public AdMobNullAd()
	{
		mName = "null";
	}

	static d nullAdImpl;
	
	/**
	 * There is no single-slot store, so each request creates a new object.
	 */
	@Override public com.valvilia.sexy.b_2 CreateAdImpl(String adUnitKey)
	{ nullAdImpl = new d(adUnitKey); return nullAdImpl; }
	
}
