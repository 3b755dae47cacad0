/*
 * Holds shared static device fields; sdkVersion is read once from Build.VERSION.SDK_INT.
 */
package com.valvilia.sexy;

import android.os.Build;

public class BuildInfo {
	public static String deviceId = "";
	public static boolean isTablet = false;
	public static int counter = 0;
	public static final int sdkVersion = Build.VERSION.SDK_INT;
}
