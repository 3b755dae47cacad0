/*
 * Gives native code sound playback through a SoundPool, using @Keep methods so shrinking keeps
 * their names. SoundInit must run first, since every other call uses soundPool. SoundLoad blocks
 * for up to about a second until a sound is ready, either by polling or by waiting for signal(). A
 * channel can be created paused (bind) and started later with SoundPlay.
 */
package com.valvilia.sexy;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.SystemClock;

import java.lang.reflect.Field;

import proguard.annotation.Keep;

public class SoundPoolMgr extends ActivityComponent {

    public SoundPool soundPool;
    protected boolean hasLoadListener;
    
    private native void NativeInitJNI();
    
    @Keep
    public int SoundCreateChannel(int id, float volume, float rate, int loop, boolean bind)
    {
        // Both sides get the same volume at priority 0. A stream id of 0 means the play failed and
        // is returned as -1.
        int streamId = soundPool.play(id, volume, volume, 0, loop, rate);
        if (streamId <= 0) {
            return (-1);
        }
        
        if (bind) {
            // A bound channel is paused at once, so SoundPlay later resumes it with the chosen
            // loop count.
            soundPool.pause(streamId);
        }
        
        return (streamId);
    }

    @Keep
    public void SoundInit() {
        // A second call keeps the existing pool.
        if (soundPool != null) return;
        // Up to 16 streams can play at once.
        soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);

        SoundListenerInstaller.install(this);
        // With the listener installed, SoundLoad waits for signal() instead of polling.
        hasLoadListener = true;
    }

    /**
     * synchronized is needed so wait can release this monitor and signal can notify it, and it
     * also runs loads one at a time.
     */
    @Keep
    public synchronized int SoundLoad(String name, boolean inAsset)
    {
        // A load that throws, for instance for a missing field, is logged and gives -1 at once.
        int id = -1;

        try {
            if (inAsset) {
                if (SexyActivity.mainClass == null) return (-1);
                // The name is the name of a public field on mainClass, whose int value is used as
                // the resource id.
                Field f = SexyActivity.mainClass.getField(name);
                int resId = f.getInt(SexyActivity.mainClass);
                id = soundPool.load(activity, resId, 1);
            } else {
                // Otherwise the name is a file path.
                id = soundPool.load(name, 1);
            }
        }
        catch (Exception e) {
            AppLogger.debug("SoundLoad exception: " + e);
            return (-1);
        }

        if (!hasLoadListener) {
            // Poll with a silent play until the sound is ready or a second has passed
            long start = SystemClock.uptimeMillis();
            // At most 100 tries of about 10 ms each, capped at 1000 ms elapsed.
            for (int i = 0; i < 100; i++) {
                if (SystemClock.uptimeMillis() - start >= 1000) break;
                // A silent play only gets a stream once the sound is loaded, and that stream is
                // stopped right away.
                int streamId = soundPool.play(id, 0, 0, 0, 0, 1f);
                if (streamId > 0) {
                    soundPool.stop(streamId);
                    break;
                }
                try {
                    // wait releases the monitor during the pause.
                    wait(10);
                } catch (InterruptedException e) {
                }
            }
        } else {
            // Wait for signal() or the timeout
            try {
                // The id is returned after a notify or after 1000 ms, whichever comes first,
                // whether or not loading finished.
                wait(1000);
            } catch (InterruptedException e) {
            }
        }
        
        return id;
    }

    @Keep
    public void SoundPause(int streamId) {
        soundPool.pause(streamId);
    }

    @Keep
    public void SoundPlay(int streamId, int loop)
    {
        soundPool.setLoop(streamId, loop);
        soundPool.resume(streamId);
    }

    @Keep
    public void SoundSetFrequency(int streamId, float frequency) {
        soundPool.setRate(streamId, frequency);
    }

    @Keep
    public void SoundSetVolume(int streamId, float volume) {
        soundPool.setVolume(streamId, volume, volume);
    }

    @Keep
    public void SoundStop(int streamId) {
        soundPool.stop(streamId);
    }
    
    @Keep
    public void SoundUnload(int id)
    {
        soundPool.unload(id);
    }
    
    public void attach(SexyActivity a) {
        super.attach(a);
        NativeInitJNI();
    }
    
    public synchronized void signal() {
        // Wakes one thread waiting in SoundLoad, and must hold the same monitor.
        notify();
    }
}
