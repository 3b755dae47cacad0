/*
 * Adapter that builds a fresh c_2 on every request and remembers it in a static field.
 * NotifyAdParamsResult later takes that object exactly once and completes or fails it.
 */
package com.valvilia.admob;

import com.valvilia.sexy.AdMgr;

import proguard.annotation.Keep;

@Keep
public class AdMobCustomServerParams extends AdMobCustomEvent 
{
	public final static boolean LOG = false;
	public final static boolean LOG_DETAIL = LOG && false; 

	@Override
	public void LogDetail(String msg) {}

	public AdMobCustomServerParams()
	{
		mName = "AdParams";
	}

	static c_2 adParamsImpl;

	@Override
	public com.valvilia.sexy.b_2 CreateAdImpl(String adInfo)
	{
		String adParams = adInfo;
		
		// For example, "x" becomes "Redo: true; x".
		if(AdMgr.k)
			adParams = "Redo: true; " + adParams;
		
		adParamsImpl = new c_2(adParams);
		return adParamsImpl;
	}

	@Override
	public boolean IsEnabled()
	{ return true; }

	static public void NotifyAdParamsResult(boolean result)
	{
		// The field is cleared before use, so a second result call with no new request returns at
		// once.
		c_2 v = adParamsImpl;
		adParamsImpl = null; 
	
		// v == null => requestInterstitialAdDo() has not created it yet => do nothing.
		if(v == null) return;

		if(result)
		{
			a_2.a(v.s);

			v.g();
		}
		else v.c(0);
	}
	
}
