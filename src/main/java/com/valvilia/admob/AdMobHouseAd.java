/*
 * House-ad adapter that shares one ad object through a static slot. Requests are refused unless
 * the static enabled flag is true.
 */
package com.valvilia.admob;

import proguard.annotation.Keep;

@Keep
public class AdMobHouseAd extends AdMobCustomEvent 
{
	public final static boolean LOG = false;
	public final static boolean LOG_DETAIL = LOG && false; 
	
	@Override
	public void LogDetail(String msg) {}

	public AdMobHouseAd()
	{
		mName = "housead";
	}

	static com.valvilia.sexy.b_2 staticAdImpl;
	
	/**
	 * This defaults to false, so requests fail with "Adapter Disabled" or "Event Disabled" until
	 * it is set.
	 */
	static boolean enabled;

	@Override
	public boolean IsEnabled()
	{
		if(!super.IsEnabled()) return false;
		return enabled;
	}

	@Override public com.valvilia.sexy.b_2 StaticAdImplGet() 
	{ return staticAdImpl; }
	
	@Override public boolean StaticAdImplSet(final com.valvilia.sexy.b_2 adImpl)
	{ staticAdImpl = adImpl; return true; }

	/**
	 * Returns null when a_2.f() is false, which the base class reports as a creation failure.
	 */
	@Override public com.valvilia.sexy.b_2 CreateAdImpl(String housead)
	{ if(!a_2.f()) return null; return new a_2(housead, "", true); }
	
}
