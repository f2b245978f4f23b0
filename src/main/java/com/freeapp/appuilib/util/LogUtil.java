/*
 * Writes debug-level messages to the system log under one fixed tag.
 */
package com.freeapp.appuilib.util;

import android.util.Log;

public class LogUtil {
	public static void log(String message) {
		Log.d("LockScreen", message);
	}
}
