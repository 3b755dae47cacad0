/*
 * Hosts the game engine in an Android activity. It loads the native libraries, hangs a fixed set
 * of static manager components under the shared lifecycle component, and hands startup data to
 * native code: directories, pack-file location, device, screen and locale. onCreate calls
 * setupView, which runs startEngine before the GL surface view exists. Kept methods give native
 * code dialogs, sharing, email, URLs, keyboard and immersive mode; each UI action is posted to the
 * UI thread, and results return through glView.queueEvent. Activity lifecycle callbacks are
 * forwarded to the lifecycle tree.
 */
package com.valvilia.sexy;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;

import proguard.annotation.Keep;

public class SexyActivity extends Activity {
	static {
		// Runs once when the class loads, before any native method here can be called.
		System.loadLibrary("bass");
		System.loadLibrary("SexyAndroid");
	}

	/**
	 * Set by startEngine when ACCESS_NETWORK_STATE is granted; while it is false,
	 * HasInternetConnection reports true without checking.
	 */
	public static boolean hasNetworkPermission = false;

	/**
	 * Read once in onCreate. Landscape wins when both are true, and with neither true no
	 * orientation is requested.
	 */
	public boolean preferLandscape = true;
	public boolean preferPortrait = false;

	public GLSurfaceView glView;

	protected static Class<?> mainClass;

	/**
	 * Static, so it outlives a recreated activity: only the first startEngine call in the process
	 * sends dirs, device type and app start to native code.
	 */
	private static boolean initialized = false;

	/**
	 * Root of the component tree; registerManagers adds the managers as its children and attaches
	 * it to the current activity, whose activity field getActivity and getCurrentActivity both
	 * read.
	 */
	public static ActivityComponent lifecycle = new ActivityComponent();

	public static HashSet<Integer> requestIds = new HashSet<Integer>();

	/**
	 * immersiveMode holds the requested state from SexySetValue; immersiveActive turns true the
	 * first time immersive is applied while requested and nothing in this class clears it, so
	 * later calls still push flags, which are 0 once immersiveMode is false.
	 */
	public static boolean immersiveMode   = false;
	public static boolean immersiveActive = false;

	public static AdMgr adMgr = new AdMgr();

	public static AnalyticsMgr analyticsMgr = new AnalyticsMgr();

	public static CloudMgr cloudMgr = new CloudMgr();

	public static FacebookMgr facebookMgr = new FacebookMgr();

	public static GameServMgr gameServMgr = new GameServMgr();

	public static MediaPlayerMgr mediaPlayerMgr = new MediaPlayerMgr();

	public static ActivityComponent auxLifecycle = new ActivityComponent();

	public static AdEventForwarder auxiliary = new AdEventForwarder();

	public static RemoteConfigMgr remoteConfigMgr = new RemoteConfigMgr();

	public static SoundPoolMgr soundPoolMgr = new SoundPoolMgr();

	public static NativeBridge stateMgr = new NativeBridge();

	public static UserDataMgr userDataMgr = new UserDataMgr();

	public static SexyActivity getActivity() {
		return lifecycle.activity;
	}

	public static SexyActivity getCurrentActivity() {
		return lifecycle.activity;
	}

	public static long getUptimeMillis() {
		return SystemClock.uptimeMillis();
	}

	@SuppressWarnings("unused")
	@Keep
	String GetLocalIP4Address() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for ( Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if ( !inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address) ) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
		}

		return "";
	}

	@SuppressWarnings("unused")
	@Keep
	public boolean HasInternetConnection() {
		if ( !hasNetworkPermission ) {
			return true;
		}

		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activClient = cm.getActiveNetworkInfo();

		return (activClient != null && activClient.isConnected());
	}

	@SuppressWarnings("unused")
	@Keep
	public int GetProcessMemUsage() {
		return 0;
	}

	@SuppressWarnings("unused")
	@Keep
	public void LaunchEmail(final String to, final String subject, final String msg) {
		runOnUiThread(new Runnable() {public void run() {
			sendEmailIntent(subject, msg, to);
		}});
	}

	@SuppressWarnings("unused")
	@Keep
	public void LaunchShare(final String dlgTitle, final String headline, final String msg, final String msgShort, final String url) {
		runOnUiThread(new Runnable() {public void run() {
			startShareIntent(dlgTitle, headline, msg, msgShort, url);
		}});
	}

	@SuppressWarnings("unused")
	@Keep
	public void LaunchURL(final String url) {
		runOnUiThread(new Runnable() {public void run() {
			openUrl(url);
		}});
	}

	@SuppressWarnings("unused")
	@Keep
	public void TestMethod(int testid, int p1, int p2, int p3) {
	}

	@SuppressWarnings("unused")
	@Keep
	public String SexyGetValue(String who) {
		return "";
	}

	@SuppressWarnings("unused")
	@Keep
	public void LogFromCPP(String s) {
		AppLogger.debug(s);
	}

	@SuppressWarnings("unused")
	@Keep
	public void SexySetValue(String who, String value) {
		lifecycle.broadcastData(who, value);
		if ( who.compareToIgnoreCase("immersive") == 0 ) {
			immersiveMode = BooleanParser.parseBooleanOrFalse(value);
			runOnUiThread(new Runnable() {public void run() {
				applyImmersiveMode();
			}});
		}
	}

	@SuppressWarnings("unused")
	@Keep
	public void Shutdown(boolean minimize) {
		if (minimize) {
			moveTaskToBack(true);
		} else {
			onShutdown();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@SuppressWarnings("unused")
	@Keep
	public void MsgBox(final int nID, final String title, final String msg, final String button1, final String button2) {
		AppLogger.info( "MessageBox: " + title + " - " + msg );
		runOnUiThread(new Runnable() {public void run() {
			showMessageBox(nID, title, msg, button1, button2);
		}});
	}

	@SuppressWarnings("unused")
	@Keep
	public void ShowKeyboard(final boolean bEnable) {
		runOnUiThread(new Runnable() {public void run() {
			setSoftInputVisible(bEnable);
		}});
	}

	@SuppressWarnings("unused")
	@Keep
	public void ShowInputMethodPicker() {
		// Unlike ShowKeyboard, this runs on the calling thread.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showInputMethodPicker();
	}

	/**
	 * The handler swallows any uncaught exception, so a failing runnable ends its thread silently;
	 * a failure to start the thread is ignored too.
	 */
	public static void startSafeThread(Runnable thread) {
		class ThreadExceptionHandler implements Thread.UncaughtExceptionHandler {
			// called when uncaught
			public void uncaughtException(Thread thread, Throwable ex) {
			}
		}

		ThreadExceptionHandler handler = new ThreadExceptionHandler();
		Thread t = new Thread( thread );
		try {
			t.setUncaughtExceptionHandler(handler);
			t.start();
		} catch (Throwable err) {
		}
	}

	/**
	 * Uses glView, so it works only after setupView; ShowKeyboard calls it on the UI thread.
	 */
	public void setSoftInputVisible(boolean bVisible) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (bVisible) {
			inputManager.showSoftInput(glView, 0);
		} else {
			inputManager.hideSoftInputFromWindow(glView.getWindowToken(), 0);
		}
	}

	public String getExternalStoragePath() {
		final int pid = android.os.Process.myPid();
		final int uid = android.os.Process.myUid();
		// From API level 19 the app's own external directory needs no write permission, so the
		// check is skipped. An empty result means unmounted storage, missing permission or no
		// directory.
		if ( ( BuildInfo.sdkVersion >= 19 ) || ( checkPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE, pid, uid ) == PackageManager.PERMISSION_GRANTED ) )
		{
			String state = Environment.getExternalStorageState();
			if ( state.equals(Environment.MEDIA_MOUNTED) )
			{
				// TODO: check if external path is compatible with (some) USB stick
				File extDir = ExternalFilesHelper.getExternalFilesDir(this);
				return extDir == null ? "" : extDir.getAbsolutePath();
			}
		}
		return "";
	}

	private static class ExternalFilesHelper {
		static File getExternalFilesDir(Context ctx) {
			return ctx.getExternalFilesDir(null);
		}
	}

	public void applyImmersiveMode() {
		// Only on API level 14 or later, matching ImmersiveListener's target.
		if ( BuildInfo.sdkVersion >= 14 ) {
			ImmersiveListener.applyImmersive(this);
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private static class ImmersiveListener implements View.OnSystemUiVisibilityChangeListener {
		private static ImmersiveListener instance = null;
		/**
		 * Static state: the weak reference lets a destroyed activity be collected, and a new
		 * activity gets a new listener.
		 */
		private static WeakReference<SexyActivity> activityRef = new WeakReference<SexyActivity>( null );

		/**
		 * Example: immersiveMode true on API 18 gives only LOW_PROFILE; on API 19 or later it
		 * hides the navigation bar with sticky immersive layout; false gives 0.
		 */
		static int getImmersiveFlags() {
			int flags = 0;
			if ( immersiveMode ) {
				if ( BuildInfo.sdkVersion < 19 ) {
					flags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
				} else {
					flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE		|
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION	|
							View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN	|
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 	|
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				}
			}
			return flags;
		}

		@Override
		public void onSystemUiVisibilityChange(int flags) {
			// Any difference from the wanted flags schedules a reapply after 1000 ms on the
			// current thread's looper, against whichever activity the weak reference holds then; a
			// collected activity makes it a no-op.
			if ( flags != getImmersiveFlags() ) {
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					public void run() { applyImmersive( activityRef.get() ); }
				}, 1000);
			}
		}

		static void applyImmersive(SexyActivity owner) {
			if ( owner == null ) {
				return;
			}

			if ( immersiveMode ) {
				immersiveActive = true;
			}

			if ( !immersiveActive ) {
				return;
			}

			Window wnd = owner.getWindow();
			View wndView = wnd.getDecorView();

			wndView.setSystemUiVisibility( getImmersiveFlags() );

			// A listener is installed the first time and again whenever the owner differs from the
			// remembered activity, because a new activity has its own decor view.
			boolean update = false;
			if ( owner != activityRef.get() )
			{
				activityRef = new WeakReference<SexyActivity>( owner );
				update = true;
			}

			if ( (instance == null) || update )
			{
				instance = new ImmersiveListener();
				wndView.setOnSystemUiVisibilityChangeListener(instance);
			}
		}
	}

	public void detectTablet() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		int width = display.getWidth();
		int height = display.getHeight();

		// Size in inches is pixels divided by dots per inch on each axis. Example: 1920 px at 320
		// dpi gives 6.0, a tablet; 1280 px at 320 dpi gives 4.0.
		double x = width / dm.xdpi;
		double y = height / dm.ydpi;

		// a screen larger than 5.5" in either dimension counts as a tablet
		if ( ( x > 5.5 ) || ( y > 5.5 ) ) {
			BuildInfo.isTablet = true;
		} else {
			BuildInfo.isTablet = false;
		}
	}

	public void initDeviceId() {
		String androidId = Settings.Secure.getString( getContentResolver(), Settings.Secure.ANDROID_ID );
		// A null ANDROID_ID falls back to a fixed literal, so BuildInfo.deviceId is never null
		// after this method.
		if ( androidId == null ) {
			androidId = "1234";
		}

		BuildInfo.deviceId = androidId;
	}

	public void notifyEnteredBackground() {
		// The native call runs on the GL thread, so glView must exist.
		glView.queueEvent(new Runnable(){public void run() {
			NativeNotifyAppEnteredBackground();
		}});
	}

	public static native void NativeNotifyAppEnteredBackground();

	public void notifyShareResult(final int nID, final String targetName) {
		glView.queueEvent(new Runnable(){public void run() {
			NativeNotifyShareResult(nID, targetName);
		}});
	}

	public static native void NativeNotifyShareResult(int nID, String targetName);

	private static native void NativeInitDirs(String appDir, long pakOffset, long pakSize, String appDataDir, String tempDir, String saveDir);
	private static native void NativeInitDeviceType(int androidApiLevel, String brandID, String manufacturerID, String deviceID, String productID, String deviceId);
	private static native void NativeAppStart(int screenWidth, int screenHeight, long memUsage, float xdpi, float ydpi, String lang, String country);

	private static native void NativeMsgBoxNotifyResult(int nID, int nResult);

	private native void NativeInitJNI();

	public void postDelayed(Runnable action, long delayMillis) {
		// Runs the action on the UI thread via the view's message queue, not on the GL thread like
		// queueEvent.
		glView.postDelayed(action, delayMillis);
	}

	public void showAlert(final String title, final String msg, final String button1, final String button2) {
		// The click listener does nothing, so no result reaches native code.
		showDialogAsync(title, msg, button1, button2, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// empty handler
			}
		});
	}

	public void showDialogAsync(final  String title, final String msg, final String button1, final String button2, final DialogInterface.OnClickListener listener) {
		// Callable from any thread, since the dialog is built on the UI thread.
		runOnUiThread(new Runnable() {public void run() {
			showCustomDialog(title, msg, button1, button2, listener);
		}});
	}

	/**
	 * Call from UIThread
	 */
	public void showMessageBox(final int nID, String title, String msg, String button1, String button2) {
		class DialogHandler implements DialogInterface.OnClickListener {
			public void onClick(DialogInterface dialog, int which) {
				// positive button reports 1000, negative button 1001
				final int result = ( which == DialogInterface.BUTTON_POSITIVE ) ? 1000 : 1001;
				// The result goes to native code on the GL thread, not the UI thread that
				// delivered the click.
				glView.queueEvent(new Runnable(){public void run() {
					NativeMsgBoxNotifyResult(nID, result);
				}});
			}
		};

		DialogHandler handler = new DialogHandler();

		// A cancel reaches the handler as the negative button, so it also reports 1001.
		showCustomDialog(title, msg, button1, button2, handler);
	}

	/**
	 * Call from UIThread
	 */
	public void showCustomDialog(String title, String msg, String button1, String button2, final DialogInterface.OnClickListener listener) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, button1, listener);
		// The positive button always gets button1; the negative button appears only for a
		// non-empty button2.
		if (button2 != null && button2.length() > 0) {
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, button2, listener);
		}
		// Back or an outside touch cancels the dialog; the listener hears it as the negative button.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			}
		});
		alertDialog.show();
	}

	protected void onPostInit() {
		// subclasses may want to override this
	}

	protected void registerManagers() {
		// Children are added only while the root has none, so a recreated activity reuses the
		// static managers without duplicates; attach runs on every call to bind the tree to this
		// instance.
		if ( lifecycle.childCount() == 0 ) {
			lifecycle.addChild(adMgr);
			lifecycle.addChild(analyticsMgr);
			lifecycle.addChild(cloudMgr);
			lifecycle.addChild(facebookMgr);
			lifecycle.addChild(gameServMgr);
			lifecycle.addChild(mediaPlayerMgr);
			lifecycle.addChild(auxLifecycle);
			lifecycle.addChild(auxiliary);
			lifecycle.addChild(remoteConfigMgr);
			lifecycle.addChild(soundPoolMgr);
			lifecycle.addChild(stateMgr);
			lifecycle.addChild(userDataMgr);
		}

		lifecycle.attach(this);
	}

	protected void startEngine() {
		registerManagers();

		// NativeInitJNI runs for every activity instance; everything after the initialized check
		// runs once per process.
		NativeInitJNI();

		if (!initialized) {
			initialized = true;
		} else {
			return;
		}

		ApplicationInfo appInfo = getApplicationInfo();
		String appDir = appInfo.sourceDir;

		// Zeros go to native code when the pak asset is missing or cannot be opened; otherwise
		// offset and length locate the asset inside the package file at appDir.
		long packOffset = 0L, packSize = 0L;
		try {
			AssetFileDescriptor packAsset = getAssets().openFd("pakfiletable.wmv");
			if (packAsset != null) {
				packOffset = packAsset.getStartOffset();
				try {
					packSize = packAsset.getLength();
					packAsset.close();
				} catch (IOException e) {
					/* eat */
				}
			}
		} catch (IOException e) {
			/* eat */
		}

		String appDataDir = getFilesDir().getAbsolutePath();
		String tempDir = getCacheDir().getAbsolutePath();
		String extDir = getExternalStoragePath();

		if ( checkPermission( Manifest.permission.ACCESS_NETWORK_STATE, android.os.Process.myPid(), android.os.Process.myUid() )
				== PackageManager.PERMISSION_GRANTED ) {
			hasNetworkPermission = true;
		}

		NativeInitDirs(appDir, packOffset, packSize, appDataDir, tempDir, extDir);

		ActivityManager actManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memoryInfo);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);

		int width = display.getWidth();
		int height = display.getHeight();
		// The system's available memory, passed as NativeAppStart's memUsage argument.
		long memAvail = memoryInfo.availMem;

		// Example: language en with country US gives lang en-US; country is also passed on its
		// own.
		String lang = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		if (country.length() > 0) {
			lang = lang + "-" + country;
		}

		// Must run before NativeInitDeviceType, which reads BuildInfo.deviceId.
		initDeviceId();

		// Runs after deviceId is set and before device type and app start reach native code;
		// glView is still null here.
		onPostInit();

		NativeInitDeviceType(Build.VERSION.SDK_INT, Build.BRAND, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, BuildInfo.deviceId);

		NativeAppStart(width, height, memAvail, dm.xdpi, dm.ydpi, lang, country);

		SexyLifecycle.install();
	}

	public void onReady() {
		// may want to override this
	}

	public void sendEmailIntent(String subject, String body, String mailTo) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// mailTo becomes a one-element recipient array; a body starting with <html> is converted
		// from HTML, and the chooser has an empty title.
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { mailTo });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		emailIntent.setType("plain/text");
		if ( body.startsWith("<html>") ) {
			emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		} else {
			emailIntent.putExtra(Intent.EXTRA_TEXT, body);
		}
		startActivity( Intent.createChooser(emailIntent, "") );
	}

	public void startShareIntent(String dialogTitle, String headline, String msg, String msgShort, String url) {
		try {
			// A non-empty msgShort is appended to msg, after a newline unless msg is empty or
			// already ends in a newline or space. Example: msg Hi and msgShort Go give Hi,
			// newline, Go.
			if ( (msgShort.length() > 0) )
			{
				if ( msg.length() > 0 )
				{
					char lastCh = msg.charAt( msg.length() - 1 );
					if ( ( lastCh != '\n' ) && ( lastCh != ' ') ) {
						msg += "\n";
					}
				}

				msg += msgShort; //  + do not add "\n" here
			}

			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(android.content.Intent.EXTRA_SUBJECT, headline);
			share.putExtra(android.content.Intent.EXTRA_TEXT, msg);

			// From API level 22 SexyShareBroadcastReceiver starts the chooser; earlier levels use
			// a plain chooser.
			if ( BuildInfo.sdkVersion >= 22 ) {
				SexyShareBroadcastReceiver.startShare(this, share, dialogTitle);
			} else {
				startActivity(Intent.createChooser(share, dialogTitle));
			}
		} catch(Exception exc) {
			// Any exception is logged and the share is dropped.
			AppLogger.debug( "LaunchShare exception: " + exc );
    	}
	}

	public void openUrl(String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.setData(Uri.parse(url));
		try {
			startActivity(browserIntent);
		} catch (ActivityNotFoundException e) {
			AppLogger.debug("Activity not found for url: " + url);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		lifecycle.forwardActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so Back does not finish the activity; it only queries
		// lifecycle.hasPending.
		lifecycle.hasPending();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets BuildInfo.isTablet before the engine starts. The window features below must be
		// requested before setContentView, which setupView calls.
		detectTablet();

		if ( preferLandscape ) {
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
		} else if ( preferPortrait ) {
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawableResource(android.R.color.black);

		setupView();

		// Runs once per creation, after the engine and view are set up.
		lifecycle.resume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		onShutdown();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Components are stopped before the GL thread pauses.
		lifecycle.stop();
		if (glView != null) {
			glView.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Components start before the GL thread resumes and the view takes focus.
		lifecycle.start();
		if (glView != null) {
			glView.onResume();
			glView.requestFocus();
		}
	}

	protected void onShutdown() {
		// Called from onDestroy and from Shutdown before the process is killed.
		lifecycle.pause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		lifecycle.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		lifecycle.hide();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if ( hasFocus ) {
			// The flags are reapplied on every focus gain.
			applyImmersiveMode();
		}
	}

	protected void setupView() {
		// startEngine runs before the SexyGLSurfaceView exists, so nothing in it may use glView.
		startEngine();
		glView = new SexyGLSurfaceView(this);
		setContentView(glView);
		glView.requestFocus();
	}
};
