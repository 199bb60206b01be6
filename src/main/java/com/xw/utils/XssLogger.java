/*
 * Wraps android.util.Log and writes only when AppSettings.DEBUG is true. warn uses the fixed tag
 * "xss", and the other methods take the caller's tag.
 */
package com.xw.utils;

import android.util.Log;

import com.xw.wallpaper.setting.AppSettings;

public class XssLogger {

	private static final String TAG = "xss";

	public static void warn(String msg) {
		if (AppSettings.DEBUG) {
			Log.w(TAG, msg);
		}
	}

	public static void warnWithTag(String tag, String msg) {
		if (AppSettings.DEBUG) {
			Log.w(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (AppSettings.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (AppSettings.DEBUG) {
			Log.e(tag, msg);
		}
	}
}
