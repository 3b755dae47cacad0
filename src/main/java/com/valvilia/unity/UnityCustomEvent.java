/*
 * Defines an AdMob custom event named "unity" that keeps one b_2 in a static field shared by every
 * instance, and builds an a_2 for a non-empty unit ID.
 */
package com.valvilia.unity;

import com.valvilia.admob.AdMobCustomEvent;
import com.valvilia.sexy.b_2;

import proguard.annotation.Keep;

@Keep
public class UnityCustomEvent extends AdMobCustomEvent
{
    public final static boolean LOG = false;
    public final static boolean LOG_DETAIL = false;
	
    /**
     * Static, so a set through any instance replaces the value all instances see; it is null until
     * StaticAdImplSet runs.
     */
    static b_2 staticAdImpl = null;
    
    public UnityCustomEvent()
    {
    	mName = "unity";
    }
	
	@Override
	public void LogDetail(String string)
	{
	}
	
	@Override 
	public b_2 StaticAdImplGet()
	{
		return staticAdImpl;
	}
	
	@Override
	public boolean StaticAdImplSet(b_2 _adImpl) 
	{
		staticAdImpl = _adImpl;
		
		// The store cannot fail, so success is always reported.
		return true;
	}	
	
	@Override
	public b_2 CreateAdImpl(String unitID)
	{
		// no ad implementation when the Unity ad backend is unavailable
		if(!a_2.e())
		{
			return null;
		}
		
		// An empty unit ID yields null; a null ID throws here because isEmpty is called on it.
		if(unitID.isEmpty())
		{
			return null;
		}
		
		return new a_2(unitID, null);
	}
}
