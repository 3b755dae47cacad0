/*
 * Tests the ad state machine directly, with no activity or engine. Heard records each listener
 * callback as a word, so an event sequence can be compared as one string. PendingAd counts load
 * requests and never answers them, so the test itself decides when a load succeeds or fails
 * through onLoaded, onError or errorFromCode. idleMain advances the main looper's clock to fire
 * delayed work such as load expiry and mediator timeouts. The tests cover single-ad loading and
 * showing, the manager's slot list and refusals, debug filter parsing, and the mediator's ordered
 * fallback.
 */
package com.valvilia.sexy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the ad jobs rest on: an ad's load and show state, the manager's slots, mediation. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
	/** What an ad tells its listener. */
	static class Heard extends AdListener {
		final List<String> events = new ArrayList<String>();

		@Override
		public void onAdLoaded(AdImpl impl) {
			events.add("loaded");
		}

		@Override
		public void onAdError(AdImpl impl, int error, String msg) {
			events.add("error " + error + " " + msg);
		}

		@Override
		public void onAdDisplayed(AdImpl impl, boolean rewarded) {
			events.add("shown");
		}

		@Override
		public void onAdClosed(AdImpl impl) {
			events.add("closed");
		}
	}

	/** An ad whose loads stay pending until the test answers them. */
	static class PendingAd extends AdImpl {
		/**
		 * Each count is one load that reached the backend, which the tests use to tell a real
		 * request from a load that was absorbed.
		 */
		int requests = 0;

		PendingAd(String placement) {
			this.placement = placement;
		}

		@Override
		public boolean canLoad() {
			return true;
		}

		@Override
		public void loadAsync(boolean show) {
			requests++;
		}

		@Override
		public boolean doShow() {
			// Marks the ad as showing, which is what turns a later error into a close.
			beginShow();
			return true;
		}
	}

	/**
	 * Moves the main looper's clock forward and runs what falls due.
	 */
	static void idleMain(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
	}

	@Test
	public void adLoadsOnceUntilAnsweredOrExpiredAndShowsOnlyWhenLoaded() {
		Heard heard = new Heard();
		PendingAd ad = new PendingAd("a");
		ad.listener = heard;

		// A second load while one is pending still returns true but sends no new request.
		assertTrue(ad.load(false));
		assertTrue(ad.load(false));
		assertEquals(1, ad.requests);
		// A show is refused while nothing has loaded.
		assertFalse(ad.showAd());

		// After 91 seconds the pending load is treated as expired, so the next load requests
		// again.
		idleMain(91);
		assertTrue(ad.load(false));
		assertEquals(2, ad.requests);

		// Two answers to one load are heard once.
		ad.onLoaded();
		ad.onLoaded();
		assertEquals("[loaded]", heard.events.toString());
		// An already loaded ad refuses a new load and sends no request.
		assertFalse(ad.load(false));
		assertEquals(2, ad.requests);
		// reloadIfNeeded requests once; while that reload is pending it returns false.
		assertTrue(ad.reloadIfNeeded());
		assertFalse(ad.reloadIfNeeded());
		assertEquals(3, ad.requests);

		ad.onLoaded();
		assertTrue(ad.showAd());
		// After a show the ad no longer counts as loaded but its view is visible; a late error
		// during the show is heard as a close.
		assertFalse(ad.checkLoaded());
		assertTrue(ad.isViewVisible());
		ad.onError(2, "late");
		assertEquals("[loaded, loaded, loaded, shown, closed]", heard.events.toString());

		heard.events.clear();
		ad.load(false);
		// Code 3 maps to "No Fill"; a second error for the same load is dropped.
		ad.errorFromCode(3);
		ad.errorFromCode(3);
		assertEquals("[error 3 No Fill]", heard.events.toString());
		// An unknown code's message is just the number.
		assertEquals("42", AdImpl.errorMessage(42));
	}

	@Test
	public void managerSlotsAndRefusals() {
		AdMgr mgr = new AdMgr();
		// A new manager with no ads refuses InitAds, is in no-ad mode and has no slot 0.
		assertFalse(mgr.AdSetParam("InitAds", 0));
		assertTrue(mgr.isNoAdMode());
		assertNull(mgr.getAdSlot(0));

		PendingAd main = new PendingAd("main");
		PendingAd house = new PendingAd("house");
		mgr.setCurrentAd(main);
		assertFalse(mgr.isNoAdMode());
		mgr.setAdSlot(house, 2);
		// Setting slot 2 pads slot 1 with null, slot 3 is ignored so the list stays at three, and
		// indexes outside it (-1, 7) fall back to the current ad.
		mgr.setAdSlot(new PendingAd("ignored"), 3);
		assertEquals(3, mgr.adSlots.size());
		assertNull(mgr.adSlots.get(1));
		assertEquals(2, house.slot);
		assertSame(main, mgr.getAdSlot(-1));
		assertSame(main, mgr.getAdSlot(7));

		// SetAdImpl takes a slot index: 3 has no ad and is refused, while 2 makes the house ad
		// current.
		assertFalse(mgr.AdSetParam("SetAdImpl", 3));
		assertTrue(mgr.AdSetParam("SetAdImpl", 2));
		assertSame(house, mgr.currentAd);
		assertFalse(mgr.AdSetParam("InitAds", 0));

		// With the static init state at 1, loading and showing slot 2 do nothing: the show is
		// refused and no request is made.
		AdMgr.initState.set(1);
		mgr.AdLoad(false, 2);
		assertFalse(mgr.AdShow(2));
		assertEquals(0, house.requests);

		AdMediator mediator = new AdMediator();
		// Setting an ad while a mediator is current adds it to the mediator's list (one entry) and
		// leaves the manager in no-ad mode.
		mgr.setCurrentAd(mediator);
		mgr.setCurrentAd(main);
		assertTrue(mgr.isNoAdMode());
		assertEquals(1, mediator.impls.size());

		// The text before the colon is the prefix; only the last character, when it is a digit,
		// becomes the version, so "Foo12" gives name "Foo1" and version 2, and a name without a
		// colon or digit gives "" and 0.
		mgr.AdSetDebugFilter("x:Foo12");
		assertEquals("x", AdMgr.debugPrefix);
		assertEquals("Foo1", AdMgr.debugName);
		assertEquals(2, AdMgr.debugVersion);
		mgr.AdSetDebugFilter("Plain");
		assertEquals("", AdMgr.debugPrefix);
		assertEquals("Plain", AdMgr.debugName);
		assertEquals(0, AdMgr.debugVersion);
	}

	@Test
	public void mediatorTriesImplsInOrderAndReportsNoFillAtTheEnd() {
		Heard heard = new Heard();
		AdMediator mediator = new AdMediator();
		mediator.listener = heard;
		PendingAd first = new PendingAd("first");
		PendingAd second = new PendingAd("second");
		PendingAd third = new PendingAd("third");
		mediator.addImpl(first);
		mediator.addImpl(second);
		mediator.addImpl(third);

		// The mediator starts the first ad on the looper, not inside load.
		assertTrue(mediator.load(false));
		idleMain(0);
		assertEquals(1, first.requests);
		assertEquals(0, second.requests);

		// If the first ad is silent for 10 seconds, the second is tried alongside it; the first
		// ad's error then starts nothing while the second is still pending.
		idleMain(10);
		assertEquals(1, second.requests);
		first.errorFromCode(3);
		idleMain(0);
		assertEquals(0, third.requests);

		// Each failure moves on to the next ad; when the last fails (even with code 2), the
		// listener hears a single No Fill.
		second.errorFromCode(3);
		idleMain(0);
		assertEquals(1, third.requests);
		third.errorFromCode(2);
		idleMain(0);
		assertEquals("[error 3 No Fill]", heard.events.toString());

		heard.events.clear();
		mediator.load(false);
		idleMain(0);
		// A success from the first ad ends the round: the listener hears loaded and the second ad
		// gets no new request.
		first.onLoaded();
		idleMain(0);
		assertEquals("[loaded]", heard.events.toString());
		assertTrue(mediator.isLoaded());
		assertEquals(1, second.requests);
	}
}
