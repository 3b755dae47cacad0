/*
 * Checks the activity's platform bridges under Robolectric. These are immersive window flags,
 * message boxes, URL, email and share intents, network and device queries, and the scanning and
 * backup of user data. It also checks the default managers that answer the engine without a
 * backend. Before each test, the network-state permission is granted, an activity is launched
 * through Engine.launch, and Engine.clear is called. Results that reach the engine are checked by
 * awaiting their notification text through Engine.await, with the chosen helper unwrapping the
 * chooser intents that email and share start.
 */
package com.valvilia.sexy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;

/** J6 to J11 and J28 to J30 on a launched start activity. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	/**
	 * The full set of flags immersive mode is expected to apply; turning the mode off clears the
	 * visibility to 0, not back to this set's prior value.
	 */
	static final int STICKY = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	SexyActivity activity;

	@Before
	public void launch() {
		// The grant comes before launch so the activity starts with network-state access. Without
		// it, HasInternetConnection answers true without asking, as deviceQueriesAnswer shows when
		// it clears hasNetworkPermission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
		activity = Engine.launch();
		Engine.clear();
	}

	/** The intent a chooser that the activity started offers. */
	Intent chosen(Intent chooser) {
		// Every email and share check goes through here, so each also asserts the chooser wraps a
		// SEND intent.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, inner.getAction());
		return inner;
	}

	@Test
	public void immersiveModeSetsAndLatchesTheWindowFlags() {
		View decor = activity.getWindow().getDecorView();
		decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		// Turning the mode off while it was never on leaves the flags alone, so LOW_PROFILE stays.
		activity.SexySetValue("immersive", "false");
		assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, decor.getSystemUiVisibility());
		// The key matches whatever its case: "Immersive" turns the mode on.
		activity.SexySetValue("Immersive", "true");
		assertEquals(STICKY, decor.getSystemUiVisibility());
		// Turning it off after it was on clears every flag, LOW_PROFILE included, to 0.
		activity.SexySetValue("immersive", "false");
		assertEquals(0, decor.getSystemUiVisibility());
	}

	@Test
	public void messageBoxReportsItsButton() {
		activity.MsgBox(7, "Title", "Message", "Yes", "No");
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Message", shadowOf(box).getMessage());
		// The negative button reports 1001 for box 7.
		box.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Engine.await("SexyActivity.NativeMsgBoxNotifyResult(7, 1001)");

		// An empty second label hides the negative button, and the positive one reports 1000.
		activity.MsgBox(8, "Title", "Message", "OK", "");
		box = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, box.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Engine.await("SexyActivity.NativeMsgBoxNotifyResult(8, 1000)");

		activity.MsgBox(9, "Title", "Message", "Yes", "No");
		// Cancelling the box reports the same 1001 as the negative button.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		Engine.await("SexyActivity.NativeMsgBoxNotifyResult(9, 1001)");
	}

	@Test
	public void urlOpensInAViewIntent() {
		activity.LaunchURL("https://example.com/page");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/page"), view.getData());

		// With activity checking on, starting an intent that no activity resolves fails, and
		// LaunchURL then starts nothing rather than throwing.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.LaunchURL("https://example.com/none");
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void emailGoesToItsRecipientWithSubjectAndBody() {
		activity.LaunchEmail("player@example.com", "Scores", "<html><b>Top</b></html>");
		Intent mail = chosen(shadowOf(activity).getNextStartedActivity());
		assertArrayEquals(new String[] {"player@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Scores", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// An html-wrapped body is sent as formatted text whose plain form, trimmed, is only "Top".
		assertEquals("Top", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());

		// A body without the html wrapper is sent as the raw string, tags included.
		activity.LaunchEmail("player@example.com", "Scores", "<b>plain</b>");
		mail = chosen(shadowOf(activity).getNextStartedActivity());
		assertEquals("<b>plain</b>", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void shareJoinsItsTextAndReportsTheChosenTarget() throws Exception {
		activity.LaunchShare("Share via", "Headline", "Play", "link", "https://example.com");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chosen(chooser);
		assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		assertEquals("Headline", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Play\nlink", share.getStringExtra(Intent.EXTRA_TEXT));

		// The chooser carries a result IntentSender; sending it an intent that names a chosen
		// component reports success 1 with that component's class name.
		IntentSender sender = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
		Intent chosenTarget = new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.example", "com.example.Target"));
		sender.sendIntent(activity, 0, chosenTarget, null, null);
		Engine.await("SexyActivity.NativeNotifyShareResult(1, com.example.Target)");

		// Each row is the first part, the second part and the expected text: a first part ending
		// in a space or newline is joined with no newline added, an empty part drops the
		// separator, and otherwise a newline joins them, as in "Play\nlink" above.
		String[][] joins = {{"Play ", "link", "Play link"}, {"Play\n", "link", "Play\nlink"}, {"", "link", "link"}, {"Play", "", "Play"}};
		for (String[] join : joins) {
			activity.startShareIntent("", "", join[0], join[1], "");
			assertEquals(join[2], chosen(shadowOf(activity).getNextStartedActivity()).getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void deviceQueriesAnswer() {
		// A fresh launch under the granted permission finds no active network and reports no
		// connection.
		SexyActivity recreated = Engine.launch();
		shadowOf((ConnectivityManager) recreated.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(recreated.HasInternetConnection());

		activity.hasNetworkPermission = false;
		// With the permission flag cleared the answer is true even though the network state is
		// never read.
		assertTrue(activity.HasInternetConnection());
		activity.hasNetworkPermission = true;
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(activity.HasInternetConnection());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(activity.HasInternetConnection());

		String ip = activity.GetLocalIP4Address();
		// The address depends on the host running the test, so only its form is checked: empty, or
		// a dotted IPv4 address that is not loopback.
		assertTrue(ip, ip.isEmpty() || ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !ip.startsWith("127."));
		// Memory usage reads 0, an unknown key reads "", and the last two calls need only not
		// throw.
		assertEquals(0, activity.GetProcessMemUsage());
		assertEquals("", activity.SexyGetValue("anything"));
		activity.LogFromCPP("from the engine");
		activity.TestMethod(1, 2, 3, 4);
	}

	@Test
	public void userDataChangesAreScannedAndBackedUp() throws Exception {
		// An empty path marks backup data changed but starts no media scan; a real path is also
		// scanned.
		SexyActivity.userDataMgr.NotifyDataChanged("", true);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
		assertTrue(shadowOf(new BackupManager(activity)).isDataChanged());
		SexyActivity.userDataMgr.NotifyDataChanged("/storage/save.dat", false);
		assertEquals("[/storage/save.dat]", ShadowMediaScannerConnection.getSavedPaths().toString());

		SexyBackupAgent agent = Robolectric.setupBackupAgent(SexyBackupAgent.class);
		File users = new File(agent.getFilesDir(), "users");
		assertTrue(new File(users, "old").mkdirs());
		assertTrue(new File(users, "a.sav").createNewFile());
		// registry.bin is listed although it was never created, users/a.sav is listed, and the
		// subfolder old is left out.
		assertArrayEquals(new String[] {"registry.bin", "users/a.sav"}, agent.getBackupFiles());
	}

	@Test
	public void baseManagersAnswerTheEngine() {
		CloudMgr cloud = SexyActivity.cloudMgr;
		assertFalse(cloud.IsSignedIn() || cloud.IsSigningIn());
		cloud.SignIn();
		cloud.WriteFileToCloud("save", new byte[3]);
		cloud.GetCloudFileList();
		cloud.ReadFileFromCloud("save", true);
		cloud.EraseCloudFile("save");
		// Five calls give four notifications, each a failure or null: erasing a cloud file sends
		// none, which the line count confirms.
		Engine.await("CloudMgr.NativeNotifyCloudSignIn(false)");
		Engine.await("CloudMgr.NativeNotifyCloudSaveFile(save, false)");
		Engine.await("CloudMgr.NativeNotifyCloudFileList(null)");
		Engine.await("CloudMgr.NativeNotifyCloudLoadFile(save, null, 0)");
		assertEquals(4, Engine.lines().size());

		// The other managers without a backend answer false or report the backend missing, and
		// their calls need only not throw.
		assertFalse(SexyActivity.facebookMgr.FacebookInit("app", "secret", 0));
		SexyActivity.facebookMgr.FacebookLogin();
		assertFalse(SexyActivity.gameServMgr.GameServInit());
		SexyActivity.gameServMgr.GameServSubmitScore("board", 100);
		assertTrue(SexyActivity.analyticsMgr.isBackendMissing());
		SexyActivity.analyticsMgr.AnalyticsTrack(0, "level", "1", "", "", 3);
		assertFalse(SexyActivity.adMgr.AdSetParam("EnableAnalytics", 1));
	}

	@Test
	public void remoteConfigWithoutProviderReadsNull() {
		// Without a provider every value reads null and a load changes nothing.
		assertNull(SexyActivity.remoteConfigMgr.RemoteConfigGetVal("difficulty"));
		SexyActivity.remoteConfigMgr.RemoteConfigLoad(1);
		assertTrue(SexyActivity.remoteConfigMgr.hasNoProvider());

		RemoteConfigMgr withBridge = new RemoteConfigMgr();
		withBridge.attachProvider(new RemoteConfigBridge());
		withBridge.RemoteConfigLoad(0);
		assertNull(withBridge.RemoteConfigGetVal("difficulty"));
		// With RemoteConfigBridge attached, a value put into values is returned after the next
		// load.
		withBridge.values.put("difficulty", "hard");
		withBridge.RemoteConfigLoad(1);
		assertEquals("hard", withBridge.RemoteConfigGetVal("difficulty"));
	}
}
