/*
 * Manages up to 32 MediaPlayer objects for native code, each known by its index in players.
 * MusicLoad takes a free index, opens a file range and returns the index, or -1 when none is free
 * or opening fails. The other entry points look up the player with getPlayer and do nothing, or
 * return a neutral value, for a bad or freed index. State errors from MediaPlayer are swallowed.
 * Playback completion is queued onto the GL view thread before native code is told the id. attach
 * must run first, because it allocates the array.
 */
package com.valvilia.sexy;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import proguard.annotation.Keep;

public class MediaPlayerMgr extends ActivityComponent {
	private native void NativeInitJNI();

	private static native void NativeMusicNotifyComplete(int id);

	protected MediaPlayer[] players;

	/**
	 * Releases the player and frees its index, so a later MusicLoad can reuse it.
	 */
	@Keep
	public void MusicFree(int id) {
		MediaPlayer p = getPlayer(id);
		if (p == null)
			return;
		p.release();
		players[id] = null;
	}

	@Keep
	public int MusicGetDuration(int id) {
		MediaPlayer p = getPlayer(id);
		// -1 marks an unknown or freed id.
		return p != null ? p.getDuration() : -1;
	}

	@Keep
	public int MusicGetPosition(int id) {
		MediaPlayer p = getPlayer(id);
		if (p == null)
			return 0;
		int pos = p.getCurrentPosition();
		// Negative positions are reported as 0.
		return pos > 0 ? pos : 0;
	}

	@Keep
	public boolean MusicIsPlaying(int id) {
		MediaPlayer p = getPlayer(id);
		if (p == null)
			return false;
		try {
			return p.isPlaying();
		}
		catch (IllegalStateException e) {
			return false;
		}
	}

	@Keep
	public int MusicLoad(String fileName, int offs, int len) {
		// The lowest free index is used, so after ids 0 and 1 are taken and 0 is freed, the next
		// load gets 0.
		int id = findFreePlayerSlot();
		if (id < 0)
			return -1;

		try {
			FileInputStream fis = new FileInputStream(fileName);
			// Only the bytes from offs for len are handed to the player, so one file can hold
			// several tracks.
			FileDescriptor fd = fis.getFD();

			MediaPlayer p = new MediaPlayer();
			try {
				p.setDataSource(fd, offs, len);
			} catch (IOException e) {
				p.release();
				throw e;
			} finally {
				// The stream is closed once the data source is set, whether that succeeded or not.
				fis.close();
			}

			// The slot is filled only after the data source was set, so a failed load never takes
			// an index.
			players[id] = p;
			p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					activity.glView.queueEvent(new Runnable() {
						@Override
						public void run() {
							NativeMusicNotifyComplete(id);
						}
					});
				}
			});
		}
		catch (IOException e) {
			return -1;
		}
		return id;
	}

	@Keep
	public void MusicPause(int id) {
		MediaPlayer p = getPlayer(id);
		if (p == null)
			return;
		try {
			p.pause();
		}
		catch (IllegalStateException e) {
		}
	}

	/**
	 * Prepares synchronously; a player in the wrong state or an unreadable file fails silently,
	 * and later start calls then fail silently too.
	 */
	@Keep
	public void MusicPrepare(int id) {
		MediaPlayer p = getPlayer(id);
		if (p == null)
			return;
		try {
			p.prepare();
		}
		catch (IllegalStateException | IOException e) {
		}
	}

	@Keep
	public void MusicSeekTo(int id, int position) {
		MediaPlayer p = getPlayer(id);
		if (p == null)
			return;
		try {
			p.seekTo(position);
		}
		catch (IllegalStateException e) {
		}
	}

	@Keep
	public void MusicSetLooping(int id, boolean looping) {
		MediaPlayer p = getPlayer(id);
		if (p == null)
			return;
		p.setLooping(looping);
	}

	@Keep
	public void MusicSetVolume(int id, float volume) {
		MediaPlayer p = getPlayer(id);
		if (p == null)
			return;
		p.setVolume(volume, volume);
	}

	@Keep
	public void MusicStart(int id) {
		MediaPlayer p = getPlayer(id);
		if (p == null)
			return;
		try {
			p.start();
		}
		catch (IllegalStateException e) {
		}
	}

	@Keep
	public void MusicStop(int id) {
		MediaPlayer p = getPlayer(id);
		if (p == null)
			return;
		try {
			p.stop();
		}
		catch (IllegalStateException e) {
		}
	}

	@Override
	public void attach(SexyActivity act) {
		super.attach(act);
		NativeInitJNI();
		// The array is kept when it already exists, so attaching again keeps players that are
		// loaded.
		if (players == null) {
			players = new MediaPlayer[32];
		}
	}

	public int findFreePlayerSlot() {
		for (int i = 0; i < players.length; i++) {
			if (players[i] == null)
				return i;
		}
		return -1;
	}

	public MediaPlayer getPlayer(int id) {
		// Out-of-range ids give null, so every entry point treats them like a freed slot.
		return id >= 0 && id < players.length ? players[id] : null;
	}

}
