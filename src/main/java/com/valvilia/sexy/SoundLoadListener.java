/*
 * Registers itself on a SoundPoolMgr's soundPool and calls manager.signal() after each completed
 * load, whatever the sample id or status.
 */
package com.valvilia.sexy;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
	SoundPoolMgr manager;
	
	SoundLoadListener(SoundPoolMgr manager) {
		this.manager = manager;
	}
	
	public static void install(SoundPoolMgr mgr) {
		SoundLoadListener listener = new SoundLoadListener(mgr);
		mgr.soundPool.setOnLoadCompleteListener(listener);
	}

	@Override
	public void onLoadComplete(SoundPool pool, int soundId, int status) {
		manager.signal();
	}
	
}
