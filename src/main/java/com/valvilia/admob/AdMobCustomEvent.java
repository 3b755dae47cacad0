/*
 * Base class for interstitial adapters, serving both the mediation-adapter entry point and the
 * custom-event entry point. Each request stores the activity and a wrapped listener, then checks
 * IsEnabled. On the UI thread it reuses a stored ad object or builds one through hooks that
 * subclasses override: StaticAdImplGet/Set, CreateAdImpl and IsEnabled. mAdImpl and mListener are
 * shared by the request, showInterstitial and the Notify methods, so showing relies on an earlier
 * request. Notify methods post listener calls to the UI thread and do nothing when mListener is
 * null.
 */
package com.valvilia.admob;

import android.content.Context;
import android.os.Bundle;

import com.valvilia.sexy.AdMgr;
import com.valvilia.sexy.SexyActivity;
import com.valvilia.sexy.o;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import java.util.HashMap;

import proguard.annotation.Keep;

public class AdMobCustomEvent extends com.valvilia.sexy.e implements 
MediationInterstitialAdapter,
CustomEventInterstitial 
{
	public final static boolean LOG = false;
	public final static boolean LOG_DETAIL = LOG && false; 

	public void LogDetail(String msg) {}

	public String mName = "";
	
	/**
	 * Only NotifyAdLoaded and NotifyAdFailedToLoad check this flag, so opened, closed, clicked and
	 * left-application notices still go out after destroy.
	 */
	@Keep @Override public void onDestroy()
	{ mDestroyed = true; }
	public boolean mDestroyed = false; 

	//{{{ Static AdImpl
	
	public static HashMap<String, com.valvilia.sexy.b_2> mStaticAdImplMap = 
			new HashMap<String, com.valvilia.sexy.b_2>();

	public static HashMap<String, Integer> mStaticAdImplCountMap = 
			new HashMap<String, Integer>();
	
	/**
	 * The default null key sends every lookup and store to the single-slot hooks. A subclass
	 * returning a key switches to mStaticAdImplMap.
	 */
	public String StaticAdImplGetKey(Bundle bundle)
	{ return null; }
	
	/**
	 * A key found with no map entry returns null and does not fall back to the single slot.
	 */
	public final com.valvilia.sexy.b_2 StaticAdImplGet(Bundle bundle)
	{
		// Bundle is null for custom event requests.
		if(bundle != null)
		{
			String key = StaticAdImplGetKey(bundle);
			if(key != null) return mStaticAdImplMap.get(key);
		}
		return StaticAdImplGet();
	}
	public com.valvilia.sexy.b_2 StaticAdImplGet()
	{ return null; }
	

	/**
	 * The true result tells requestInterstitialAdDo to add the ad as a child. The default
	 * single-slot store returns false, so the base class never does.
	 */
	public final boolean StaticAdImplSet(final com.valvilia.sexy.b_2 adImpl, Bundle bundle)
	{
		if(bundle != null)
		{
			String key = StaticAdImplGetKey(bundle);
			if(key != null) 
			{
				mStaticAdImplMap.put(key, adImpl);
				return true;
			}
		}
		return StaticAdImplSet(adImpl);
	};	
	public boolean StaticAdImplSet(final com.valvilia.sexy.b_2 adImpl)
	{ return false; };
	//}}}

	//{{{ CreateAdImpl
	public com.valvilia.sexy.b_2 CreateAdImpl(Bundle bundle, MediationAdRequest request)
	{ return CreateAdImpl(bundle); }
	/**
	 * These default null results make requestInterstitialAdDo send a "CreateAdImpl failed."
	 * notice.
	 */
	public com.valvilia.sexy.b_2 CreateAdImpl(Bundle bundle)
	{ return null; }
	
	public com.valvilia.sexy.b_2 CreateAdImpl(String param, MediationAdRequest request)
	{ return CreateAdImpl(param); }

	public com.valvilia.sexy.b_2 CreateAdImpl(String param)
	{ return null; }
	//}}}

	//{{{ IsEnabled
	public final boolean IsEnabled(Bundle bundle)
	{
		// The bundle is ignored, so the mediation path differs from the custom-event path only in
		// its failure message.
		if(!IsEnabled()) return false;
		return true;
	}
	public boolean IsEnabled()
	{ return true; }
	
	//}}}
 
	//{{{ CustomEvent
	public com.valvilia.sexy.b_2 mAdImpl;
	
	/**
	 * A new value is created on every request and replaces the previous one. Every Notify method
	 * null-checks it.
	 */
	public b_2 mListener;
	
	@Keep
	@Override
	public void requestInterstitialAd(
			Context ctx, 
			MediationInterstitialListener listener,
			final Bundle customParams, 
			final MediationAdRequest adRequest, 
			final Bundle extras) 
	{
		// mActivity must be set before the disabled check, because NotifyAdFailedToLoad posts to
		// it.
		mActivity = SexyActivity.k.mActivity;
		mListener = new b_2(listener, this);
		
		if(!IsEnabled(customParams))
		{
			NotifyAdFailedToLoad(
					mAdImpl, 
					AdRequest.ERROR_CODE_INVALID_REQUEST, 
					"Adapter Disabled");
			return;
		}
		// Lookup, creation and loading all run later on the UI thread. The custom-event variant
		// passes a null adId here and a null bundle in its own call.
		mActivity.runOnUiThread(new Runnable() {
			public void run()
			{ requestInterstitialAdDo(null, customParams, adRequest, extras); }
		});
	}
	
	@Keep
	@Override
	public void requestInterstitialAd(
			Context ctx,
			CustomEventInterstitialListener listener,
			final String adId, 
			final MediationAdRequest adRequest, 
			final Bundle extras) 
	{
		mActivity = SexyActivity.k.mActivity;
		mListener = new b_2(listener);

		if(!IsEnabled())
		{
			NotifyAdFailedToLoad(
					mAdImpl, 
					AdRequest.ERROR_CODE_INVALID_REQUEST, 
					"Event Disabled");
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			public void run()
			{ requestInterstitialAdDo(adId, null, adRequest, extras); }
		});
	}
	
	/**
	 * Steps run in a fixed order: look up a stored object, create one if none is stored, attach
	 * this adapter, store and add a new object, then call b(false).
	 */
	public void requestInterstitialAdDo(
			final String adId, 
			final Bundle customParams, 
			final MediationAdRequest adRequest, 
			final Bundle extras) 
	{
		// Try to get static AdImpl.
		mAdImpl = StaticAdImplGet(customParams);
		
		// This records reuse before creation, so store and AddChild happen only once per object.
		boolean adImplExist = (mAdImpl != null);
		
		// If still no AdImpl, create new one.
		try {
			// The bundle comes first (mediation path), then adId (custom-event path), then "" when
			// both are null.
			if(mAdImpl==null){
				if(customParams!=null){
					mAdImpl = CreateAdImpl(customParams, adRequest); 
				}else if(adId!=null){
					mAdImpl = CreateAdImpl(adId, adRequest);
				}else{
					mAdImpl = CreateAdImpl("", adRequest);
				}
			}
		}catch (Exception e) {
			// An exception thrown inside a hook leaves mAdImpl null, so the next check sends the
			// failure notice.
			o.a(e);
		}
		
		if(mAdImpl == null)
		{
			NotifyAdFailedToLoad(mAdImpl, 0, "CreateAdImpl failed.");
			return;
		}
		
		// Set the listener.
		mAdImpl.j_2 = this;
		
		// A reused object skips both steps. A new one is added as a child only if some store
		// accepted it.
		if(!adImplExist && StaticAdImplSet(mAdImpl, customParams))
			SexyActivity.k.AddChild(mAdImpl);
		
		mAdImpl.b(false);
	}

	@Keep
	@Override
	public void onPause() 
	{ }

	@Keep
	@Override
	public void onResume() 
	{ }
	
	@Keep
	@Override
	public void showInterstitial() 
	{
		// Each failure path sends a closed notice right after the load failure.
		if(mAdImpl == null)
        {
			NotifyAdFailedToLoad(mAdImpl, 0, "mAdImpl==null.");
			NotifyAdClosed(mAdImpl);
			return;
        }

		if(!mAdImpl.k())
        {
			NotifyAdFailedToLoad(mAdImpl, 0, "AdShow() returned false.");
			NotifyAdClosed(mAdImpl);
        }
	}
	//}}}
	
	//{{{ Notifications
	public void NotifyAdLoaded(final com.valvilia.sexy.b_2 adImpl)
	{ 
		// The flag is read before posting and is not checked again inside run.
		if(mDestroyed) return;
		mActivity.runOnUiThread(new Runnable() {
			public void run()
			{ 
				a_2.a(mName);

				// Listener can be null.
				if(mListener != null)
					mListener.e(); 
			}
		});
	}
	
	public void NotifyAdFailedToLoad(final com.valvilia.sexy.b_2 adImpl, final int errorCode, String info)
	{
		if(mDestroyed) return;
		mActivity.runOnUiThread(new Runnable() {
			public void run()
			{ 
				if(mListener != null) 
					mListener.a(errorCode); 
			}
		});
	}
	
	/**
	 * AdMgr.m is set at once on the calling thread, before the UI post and without checking
	 * mDestroyed.
	 */
	public void NotifyAdOpened(final com.valvilia.sexy.b_2 adImpl, final boolean visible)
	{ 
		// Set the ad source. 
		AdMgr.m = mName;
		mActivity.runOnUiThread(new Runnable() {
			public void run()
			{ 
				if(mListener != null)
				{ 
					a_2 housead = a_2.e();
					if(housead != null) housead.l = visible;
					mListener.d(); 
				}
			}
		});
	}
	
	public void NotifyAdClosed(final com.valvilia.sexy.b_2 adImpl)
	{ 
		mActivity.runOnUiThread(new Runnable() {
			public void run()
			{ if(mListener != null) mListener.b(); }
		});
	}

	public void NotifyAdLeftApplication(com.valvilia.sexy.b_2 adImpl)
	{ 
		mActivity.runOnUiThread(new Runnable() {
			public void run()
			{ if(mListener != null) mListener.c(); }
		});
	}

	public void NotifyAdClicked(com.valvilia.sexy.b_2 adImpl) 
	{
		mActivity.runOnUiThread(new Runnable() {
			public void run()
			{ if(mListener != null) mListener.a(); }
		});
	}

}
