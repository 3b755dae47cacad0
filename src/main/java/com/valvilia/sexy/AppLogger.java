/*
 * Writes informational messages to the Android log at info level under a fixed tag.
 */
package com.valvilia.sexy;

import android.util.Log;

public class AppLogger {
	public static void logError(Throwable e) {
	}

	public static void debug(final String message) {
	}

	public static void info(String message) {
		Log.i("com.valvilia", message);
	}
}
