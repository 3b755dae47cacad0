/*
 * Drives the music manager's slot API and the sound pool manager under Robolectric, on an activity
 * started through Engine.launch. The music test writes a 64-byte file to stand as a song and makes
 * every shadow media player report a 1000 ms track. It then walks one slot through load, prepare,
 * volume, looping, play, pause, seek, completion and free. Finally it fills all 32 slots and
 * checks that a 33rd load gives -1. The sound test loads one clip by path and one by asset name
 * from Sounds, then plays and controls channels on the single pool.
 */
package com.valvilia.sexy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** J26 and J27: music players by slot, and the sound pool. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
	/** Stands for the game's generated resource class, which SoundLoad reads asset ids from. */
	public static class Sounds {
		/**
		 * SoundLoad("click", true) resolves to this value once mainClass points here, which is why
		 * the pool is later checked for resource 42.
		 */
		public static int click = 42;
	}

	@Test
	public void musicSlotsPlayAndReportCompletion() throws Exception {
		SexyActivity activity = Engine.launch();
		MediaPlayerMgr music = SexyActivity.mediaPlayerMgr;
		// Each data source reports a 1000 ms duration and no preparation delay, so prepare
		// finishes without waiting and completion comes 1000 ms of playback after the start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		File song = new File(activity.getFilesDir(), "music.pak");
		try (FileOutputStream out = new FileOutputStream(song)) {
			out.write(new byte[64]);
		}

		// A path that does not exist gives -1 and takes no slot, so the next load still gets slot
		// 0.
		assertEquals(-1, music.MusicLoad(song.getPath() + ".missing", 0, 8));
		int slot = music.MusicLoad(song.getPath(), 16, 32);
		assertEquals(0, slot);
		music.MusicPrepare(slot);
		music.MusicSetVolume(slot, 0.5f);
		music.MusicSetLooping(slot, true);
		MediaPlayer player = music.getPlayer(slot);
		assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0);
		assertTrue(player.isLooping());
		// Looping is turned off again before playback, since a looping player never completes and
		// the completion notification awaited below would not come.
		music.MusicSetLooping(slot, false);
		assertEquals(1000, music.MusicGetDuration(slot));

		music.MusicStart(slot);
		assertTrue(music.MusicIsPlaying(slot));
		music.MusicPause(slot);
		assertFalse(music.MusicIsPlaying(slot));
		music.MusicSeekTo(slot, 400);
		// The seek completes only once the main looper runs, so the position is read after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(400, music.MusicGetPosition(slot));
		music.MusicStart(slot);
		// Playing on from 400 ms for one second passes the 1000 ms end, so the player completes
		// and notifies for slot 0.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		Engine.await("MediaPlayerMgr.NativeMusicNotifyComplete(0)");
		music.MusicStop(slot);
		assertFalse(music.MusicIsPlaying(slot));

		music.MusicFree(slot);
		// A freed slot reads as empty: duration -1; a negative slot reads position 0, and slot 32
		// is past the last slot.
		assertEquals(-1, music.MusicGetDuration(slot));
		assertEquals(0, music.MusicGetPosition(-1));
		assertFalse(music.MusicIsPlaying(32));
		// Slot 0 was freed, so 32 loads fill slots 0 to 31 in order.
		for (int i = 0; i < 32; i++) {
			assertEquals(i, music.MusicLoad(song.getPath(), 0, 8));
		}
		assertEquals(-1, music.MusicLoad(song.getPath(), 0, 8));
	}

	@Test
	public void soundsLoadAndPlayOnThePool() {
		Engine.launch();
		SoundPoolMgr sounds = SexyActivity.soundPoolMgr;
		sounds.SoundInit();
		SoundPool pool = sounds.soundPool;
		// A second SoundInit keeps the pool it already made, so channels created later still play
		// on the pool captured above.
		sounds.SoundInit();
		assertSame(pool, sounds.soundPool);

		int fromFile = sounds.SoundLoad("/sfx/click.wav", false);
		assertTrue(fromFile > 0);
		// Before mainClass is set no asset class can be searched, so an asset load fails with -1.
		assertEquals(-1, sounds.SoundLoad("click", true));
		SexyActivity.mainClass = Sounds.class;
		// A name with no matching field in Sounds also gives -1.
		assertEquals(-1, sounds.SoundLoad("missing", true));
		int fromAsset = sounds.SoundLoad("click", true);
		assertTrue(fromAsset > 0);

		int bound = sounds.SoundCreateChannel(fromFile, 0.5f, 1.0f, 0, true);
		assertTrue(bound > 0);
		// Creating a channel plays its clip at once, on the path the clip was loaded from.
		assertTrue(shadowOf(pool).wasPathPlayed("/sfx/click.wav"));
		assertTrue(sounds.SoundCreateChannel(fromAsset, 1.0f, 1.0f, -1, false) > 0);
		assertTrue(shadowOf(pool).wasResourcePlayed(42));
		// The remaining calls make no assertions; the test fails only if one of them throws.
		sounds.SoundPlay(bound, 1);
		sounds.SoundSetFrequency(bound, 1.5f);
		sounds.SoundSetVolume(bound, 0.2f);
		sounds.SoundPause(bound);
		sounds.SoundStop(bound);
		sounds.SoundUnload(fromFile);
	}
}
