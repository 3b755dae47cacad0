/*
 * Registers a SoundLoadListener on the given manager's sound pool.
 */
package com.valvilia.sexy;

class SoundListenerInstaller {
	public static void install(SoundPoolMgr mgr) {
		SoundLoadListener.install(mgr);
	}
}
