/*
 * Routes debug logging through one switch. The overloads append the value to the message and pass
 * the result to the string form, which writes at debug level.
 */
package com.utils;

import android.util.Log;

/**
 * Logs under a custom tag, only while isDebug is set.
 */
public class Debug {
	public static boolean isDebug = false;

	public static void showLogWithCustomTag(String tag, String message) {
		if (isDebug) {
			Log.d(tag, message);
		}
	}

	public static void showLogWithCustomTag(String tag, String message, String value) {
		// The joined string is built even when logging is off.
		showLogWithCustomTag(tag, message + value);
	}

	public static void showLogWithCustomTag(String tag, String message, int value) {
		showLogWithCustomTag(tag, message + value);
	}
}
