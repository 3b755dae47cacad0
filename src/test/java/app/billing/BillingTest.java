/*
 * Tests the engine's billing calls, which go through the static NativeBridge and a fresh
 * BillingPlugin attached as its page before each test. The BillingClient product and purchase
 * lists are static and are refilled each time with one product, "gold". The engine hears setup
 * progress as NativeBridge.m, product details as j, and purchase results as b. Refusals show as
 * alert dialogs whose title and message come from configure. setText hands the bridge its text: an
 * empty text starts setup, and "key" lets details and purchases go through.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.valvilia.sexy.Engine;
import com.valvilia.sexy.NativeBridge;
import com.valvilia.sexy.PageComponent;
import com.valvilia.sexy.SexyActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J21 to J25: the engine's billing calls on NativeBridge, against the unpaid store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	final NativeBridge bridge = SexyActivity.stateMgr;
	BillingPlugin plugin;

	@Before
	public void launchWithAFreshBillingPage() throws Exception {
		Engine.launch();
		plugin = new BillingPlugin();
		bridge.attachPage(plugin);
		// The bridge outlives activities, so a reason left over from an earlier test would block
		// purchases.
		bridge.unavailableReason = null;
		// These strings give the alerts checked below their title "Store" and their messages "Not
		// owned" and "Store unavailable".
		bridge.configure("OK", "Store", "Not owned", "Store unavailable", "", "");
		BillingClient.products.clear();
		BillingClient.purchases.clear();
		BillingClient.products.add(new SkuDetails("{productId: gold, price: '0.99', title: Gold, description: Coins}"));
		Engine.clear();
	}

	static Purchase purchase(String sku, int state, String signature) throws Exception {
		// Builds a purchase whose token is "t-" plus the sku, with the given state and signature.
		return new Purchase("{productIds: [" + sku + "], purchaseState: " + state + ", purchaseToken: t-" + sku + "}", signature);
	}

	static void assertAlert(String title, String message) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(alert).getTitle());
		assertEquals(message, shadowOf(alert).getMessage());
	}

	@Test
	public void setupClearsTheSubtitleAndRestoresOwnedPurchasesOnce() throws Exception {
		// An owned purchase (state 1) that setup must acknowledge.
		BillingClient.purchases.add(purchase("gold", 1, ""));
		bridge.unavailableReason = "connecting";
		// Setup is reported as m(true) then m(false); it clears the unavailable reason and
		// acknowledges the owned purchase.
		bridge.setText("");
		Engine.await("NativeBridge.m(true)");
		Engine.await("NativeBridge.m(false)");
		assertNull(bridge.unavailableReason);
		assertTrue(BillingClient.purchases.get(0).isAcknowledged());

		Engine.clear();
		// A second successful setup result sends no further m line, so owned purchases are
		// restored only once.
		plugin.handleSetupResult(new BillingResult(0, ""));
		Engine.settle(5);
		assertFalse(Engine.has("NativeBridge.m("));

		plugin.billingClient.endConnection();
		// A failed setup (code 3) stores a reason containing its message and schedules a reconnect
		// exactly 1000 ms later on the main looper: not ready at 999 ms, ready and cleared at 1000
		// ms.
		plugin.handleSetupResult(new BillingResult(3, "unavailable"));
		assertTrue(bridge.unavailableReason.contains("unavailable"));
		shadowOf(Looper.getMainLooper()).idleFor(999, TimeUnit.MILLISECONDS);
		assertFalse(plugin.isReady());
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
		assertTrue(plugin.isReady());
		assertNull(bridge.unavailableReason);
	}

	@Test
	public void productDetailsReachTheEngine() {
		// Before the key, the engine gets gold with empty price, title and description; after it,
		// the real details arrive.
		bridge.show("gold");
		Engine.await("NativeBridge.j(gold, , , )");
		bridge.setText("key");
		Engine.await("NativeBridge.j(gold, 0.99, Gold, Coins)");

		Engine.clear();
		// An sku with no product sends no details at all.
		bridge.show("silver");
		Engine.settle(5);
		assertFalse(Engine.has("NativeBridge.j("));
	}

	@Test
	public void purchaseFlowEndsUnpaid() {
		// Without the key the call is still accepted, but the engine gets an empty sku with zeros
		// and the unavailable alert appears.
		assertTrue(Engine.tryShow("gold", false));
		Engine.await("NativeBridge.b(, 0, 0)");
		assertAlert("Store", "Store unavailable");

		bridge.setText("key");
		Engine.clear();
		assertTrue(Engine.tryShow("gold", false));
		Engine.await("NativeBridge.b(gold, 0, 0)");

		Engine.clear();
		// A stored reason makes tryShow refuse outright; the alert appends the reason in
		// parentheses and no result reaches the engine.
		bridge.unavailableReason = "3 billing unavailable";
		assertFalse(Engine.tryShow("gold", false));
		Engine.settle(5);
		assertAlert("Store", "Store unavailable (3 billing unavailable)");
		assertFalse(Engine.has("NativeBridge.b("));
	}

	@Test
	public void aNewActivityConnectsAgainAfterTheKey() {
		bridge.setText("key");
		// The key set on the static bridge carries over, so a new activity reconnects and can buy
		// without setText again.
		Engine.controller.pause().stop().destroy();
		Engine.launch();
		assertTrue(Engine.tryShow("gold", false));
		Engine.await("NativeBridge.b(gold, 0, 0)");
	}

	@Test
	public void restoreWithNoPurchaseAnswersFalse() throws Exception {
		bridge.setText("key");
		// A restore of gold while only silver is owned answers gold with zeros and the "Not owned"
		// alert.
		BillingClient.purchases.add(purchase("silver", 1, "signature"));
		assertTrue(Engine.tryShow("gold", true));
		Engine.await("NativeBridge.b(gold, 0, 0)");
		assertAlert("Store", "Not owned");
	}

	@Test
	public void resetCountMessageAndDisconnectOnDestroy() {
		bridge.setText("key");
		Engine.tryShow("unknown", false);
		Engine.settle(5);
		assertTrue(plugin.isReady());
		// Destroying the activity disconnects the plugin; the unknown sku's result may reach the
		// engine only afterwards.
		Engine.controller.pause().stop().destroy();
		assertFalse(plugin.isReady());
		Engine.await("NativeBridge.b(unknown, 0, 0)");

		final String[] heard = {null};
		// A bare page records the message it is handed, to show that refresh delivers posted
		// messages and resets the count.
		PageComponent page = new PageComponent() {
			@Override
			public void handleMessage(String text) {
				heard[0] = text;
			}
		};
		Engine.launch();
		bridge.attachPage(page);
		page.count = 3;
		assertEquals(3, bridge.getCount());
		bridge.postMessage("consume:gold");
		bridge.refresh();
		Engine.settle(1);
		assertEquals("consume:gold", heard[0]);
		assertEquals(0, bridge.getCount());
	}

	@Test
	public void purchaseRulesRefuseWhatCannotBeVerified() throws Exception {
		// Null is refused, and so is an owned purchase before any setText.
		assertFalse(plugin.handlePurchase(null));
		assertFalse(plugin.handlePurchase(purchase("gold", 1, "s")));
		bridge.setText("");
		// After setup, a state-2 purchase is refused, and so is an owned one whose signature "s"
		// cannot be verified.
		assertFalse(plugin.handlePurchase(purchase("gold", 2, "s")));
		assertFalse(plugin.handlePurchase(purchase("gold", 1, "s")));

		// With a key set, a null purchase, an empty signature or empty original JSON are each
		// refused; with an empty key, even a signed purchase is refused.
		PurchaseVerifier.publicKey = "key";
		assertFalse(PurchaseVerifier.isPurchaseValid(null));
		assertFalse(PurchaseVerifier.isPurchaseValid(purchase("gold", 1, "")));
		assertFalse(PurchaseVerifier.isPurchaseValid(new Purchase("{}", "s") {
			@Override
			public String getOriginalJson() {
				return "";
			}
		}));
		PurchaseVerifier.publicKey = "";
		assertFalse(PurchaseVerifier.isPurchaseValid(purchase("gold", 1, "s")));
	}
}
