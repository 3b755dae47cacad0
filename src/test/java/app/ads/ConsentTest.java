/*
 * Checks consent handling from two sides: the AdMgr parameters CheckNeedConsent,
 * ShowConsentDialog, NeedConsent and GetAdId, whose results come back as engine lines, and
 * TcfConsentReader's reading of the standard IAB TCF keys in the default shared preferences. Each
 * test launches a fresh activity and clears the engine lines first. storeTcf writes the purpose
 * and vendor strings with a fixed TC string, so tests can vary one field at a time and see which
 * consent mode the stored data satisfies.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.ump.FormError;
import com.valvilia.burgershop2.BurgerShop2Google;
import com.valvilia.sexy.AdMgr;
import com.valvilia.sexy.Engine;
import com.valvilia.sexy.SexyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J17 to J20: consent through the engine's AdSetParam on a launched start activity. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
	/**
	 * Holds 755 characters, all '0' except the last, so only vendor position 755 (counting from 1)
	 * is set; its substring(1) is one character short and no longer reaches that position.
	 */
	static final String VENDOR_755 = "0".repeat(754) + "1";
	final AdMgr adMgr = SexyActivity.adMgr;
	BurgerShop2Google activity;

	@Before
	public void launch() {
		activity = Engine.launch();
		Engine.clear();
	}

	void storeTcf(String purposes, String vendors, String vendorInterests, String purposeInterests) {
		// commit writes synchronously, so the reader sees the values on the very next call.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("IABTCF_PurposeConsents", purposes)
				.putString("IABTCF_VendorConsents", vendors)
				.putString("IABTCF_VendorLegitimateInterests", vendorInterests)
				.putString("IABTCF_PurposeLegitimateInterests", purposeInterests)
				.putString("IABTCF_TCString", "CP-consent")
				.commit();
	}

	@Test
	public void consentCheckReportsTheMappedStatus() {
		// A separately built manager refuses the check; the launched manager gets its helper after
		// startConsent.
		assertFalse(new AdMgr().AdSetParam("CheckNeedConsent", 1));
		ConsentManager.startConsent();
		ConsentManager helper = (ConsentManager) adMgr.consentHelper;
		// The value passed becomes the helper's consentMode, and the server result reaches the
		// engine as 2.
		assertTrue(adMgr.AdSetParam("CheckNeedConsent", 3));
		assertEquals(3, helper.consentMode);
		Engine.await("AdMgr.NativeAdNotifyConsentServerResult(2)");

		Engine.clear();
		// While a request is marked in progress, a new check is still accepted but reports
		// nothing, so no duplicate result reaches the engine in ten rounds.
		helper.consentRequesting.set(true);
		assertTrue(adMgr.AdSetParam("CheckNeedConsent", 3));
		Engine.settle(10);
		assertFalse(Engine.has("AdMgr.NativeAdNotifyConsentServerResult"));
	}

	@Test
	public void consentDialogReportsItsResult() {
		ConsentManager.startConsent();
		// Showing the dialog before any server check reports -1.
		adMgr.AdSetParam("ShowConsentDialog", 0);
		Engine.await("AdMgr.NativeAdNotifyConsentDialogResult(-1)");

		// The first await matches any result by its opening only; after that check the dialog
		// reports 1, and a second check then reports 0.
		adMgr.AdSetParam("CheckNeedConsent", 4);
		Engine.await("AdMgr.NativeAdNotifyConsentServerResult(");
		adMgr.AdSetParam("ShowConsentDialog", 0);
		Engine.await("AdMgr.NativeAdNotifyConsentDialogResult(1)");
		adMgr.AdSetParam("CheckNeedConsent", 4);
		Engine.await("AdMgr.NativeAdNotifyConsentServerResult(0)");

		// In mode 1 the dialog reports 0.
		adMgr.consentHelper.consentMode = 1;
		adMgr.AdSetParam("ShowConsentDialog", 0);
		Engine.await("AdMgr.NativeAdNotifyConsentDialogResult(0)");
		// A dismissal carrying a form error reports -1 even after a successful dialog.
		Engine.clear();
		((ConsentManager) adMgr.consentHelper).onConsentFormDismissed(new FormError());
		Engine.await("AdMgr.NativeAdNotifyConsentDialogResult(-1)");
	}

	@Test
	public void advertisingIdReachesTheEngine() throws Exception {
		assertTrue(adMgr.AdSetParam("GetAdId", 0));
		// The expected id is read from the same advertising id client, so the line must carry
		// exactly that id between 1 and 0.
		String id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
		Engine.await("AdMgr.NativeAdNotifyAdvertisingIdResult(1, " + id + ", 0)");
	}

	@Test
	public void initAdsReadsTheStoredConsent() {
		storeTcf("1011000000", VENDOR_755, "", "0100001011");
		// NeedConsent is set before InitAds so that initialisation reads the stored TCF data;
		// these purposes and an empty vendor interest string leave consentGiven false, yet the TC
		// string is still passed on.
		assertTrue(adMgr.AdSetParam("NeedConsent", 1));
		assertTrue(adMgr.AdSetParam("InitAds", 0));
		Engine.await("AdMgr.NativeAdNotifyAdsInited(1)");
		assertFalse(AdMgr.consentGiven);
		assertEquals("CP-consent", AdMgr.consentInfo);
	}

	@Test
	public void tcfRulesByMode() {
		// With nothing stored, mode 3 is not met while mode 4 is.
		assertFalse(TcfConsentReader.hasConsentUpTo(3));
		assertTrue(TcfConsentReader.hasConsentUpTo(4));

		// Vendor legitimate interest plus purpose interests meet mode 3 with no purpose consent,
		// but not mode 2.
		storeTcf("", "", VENDOR_755, "0100001011");
		assertTrue(TcfConsentReader.hasConsentUpTo(3));
		assertFalse(TcfConsentReader.hasConsentUpTo(2));

		// A single purpose consent with vendor consent meets mode 2, but not mode 1.
		storeTcf("1", VENDOR_755, VENDOR_755, "0100001011");
		assertTrue(TcfConsentReader.hasConsentUpTo(2));
		assertFalse(TcfConsentReader.hasConsentUpTo(1));

		storeTcf("1011", VENDOR_755, VENDOR_755, "0100001011");
		assertTrue(TcfConsentReader.hasBasicConsent());
		assertEquals("CP-consent", TcfConsentReader.getConsentString());

		// Without the vendor's legitimate interest, purposes "1011" do not meet mode 1.
		storeTcf("1011", VENDOR_755, "", "0100001011");
		assertFalse(TcfConsentReader.hasConsentUpTo(1));

		// All ten purposes consented with vendor consent meet mode 1 even with both interest
		// strings empty.
		storeTcf("1111111111", VENDOR_755, "", "");
		assertTrue(TcfConsentReader.hasConsentUpTo(1));

		// A vendor consent string too short to reach position 755 fails even mode 3.
		storeTcf("1111111111", VENDOR_755.substring(1), "", "");
		assertFalse(TcfConsentReader.hasConsentUpTo(3));
	}
}
