/*
 * Adapter that keeps one shared ad object in a static field for all instances. It builds a new
 * object only when a_2.d_() returns true and the parameter splits into exactly two parts.
 */
package com.valvilia.adcolony;

import com.valvilia.admob.AdMobCustomEvent;
import com.valvilia.sexy.b_2;

import proguard.annotation.Keep;

@Keep
public class AdColonyCustomEvent extends AdMobCustomEvent 
{
	public final static boolean LOG = false; 
	public final static boolean LOG_DETAIL = LOG && false; 

	@Override
	public void LogDetail(String msg) {}

	public AdColonyCustomEvent()
	{
		mName = "adcolony";
	}

	static b_2 staticAdImpl;
	
	@Override public b_2 StaticAdImplGet() 
	{ return staticAdImpl; }
	
	@Override public boolean StaticAdImplSet(final b_2 adImpl)
	{ staticAdImpl = adImpl; return true; }

	@Override public b_2 CreateAdImpl(String param)
	{
		if(!a_2.d_()) return null;

		// split drops trailing empty strings. So "x;y" and "x;y;" give two items, but "x" and
		// "x;y;z" return null, which the base class reports as "CreateAdImpl failed.".
		String[] items = param.split(";");
		if(items.length != 2) return null;

		return new a_2(items[0], items[1]);
	}
};
