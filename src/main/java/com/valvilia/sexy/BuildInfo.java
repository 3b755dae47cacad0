package com.valvilia.sexy;

import android.os.Build;

public class BuildInfo {
	public static String text = "";
	public static boolean flag = false;
	public static int counter = 0;
	/**
	 * Read once, when the class is first loaded.
	 */
	public static final int sdkVersion = Build.VERSION.SDK_INT;
}
