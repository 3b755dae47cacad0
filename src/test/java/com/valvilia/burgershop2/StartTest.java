/*
 * Launches the start activity and checks the engine's start sequence: NativeInitDirs with the
 * files and cache paths, NativeInitDeviceType with the platform Build fields, then NativeAppStart
 * with the display's width and height, density 160 and the default locale as language-country and
 * country. It then checks that launch attached the static state manager with a BillingPlugin as
 * its only child, and that the static ad manager got a ConsentManager linked back to it.
 */
package com.valvilia.burgershop2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import app.ads.ConsentManager;
import app.billing.BillingPlugin;

import com.valvilia.sexy.Engine;
import com.valvilia.sexy.SexyActivity;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the host launches the start activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchInitialisesTheEngineAndInstallsHelpers() {
		BurgerShop2Google activity = Engine.launch();

		String files = activity.getFilesDir().getAbsolutePath();
		String cache = activity.getCacheDir().getAbsolutePath();
		Engine.await("SexyActivity.NativeInitDirs(null, 0, 0, " + files + ", " + cache + ", )");
		Engine.await("SexyActivity.NativeInitDeviceType(" + Build.VERSION.SDK_INT + ", " + Build.BRAND + ", "
				+ Build.MANUFACTURER + ", " + Build.MODEL + ", " + Build.PRODUCT + ", 1234)");
		// The display size is read the same way the launch code reports it, so the expected line
		// matches on any configured screen.
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		Locale locale = Locale.getDefault();
		Engine.await("SexyActivity.NativeAppStart(" + width + ", " + height + ", 0, 160, 160, "
				+ locale.getLanguage() + "-" + locale.getCountry() + ", " + locale.getCountry() + ")");

		assertFalse(SexyActivity.stateMgr.isDetached());
		assertTrue(SexyActivity.stateMgr.childCount() == 1 && SexyActivity.stateMgr.children.get(0) instanceof BillingPlugin);
		assertTrue(SexyActivity.adMgr.consentHelper instanceof ConsentManager);
		assertTrue(SexyActivity.adMgr.consentHelper.manager == SexyActivity.adMgr);
	}
}
