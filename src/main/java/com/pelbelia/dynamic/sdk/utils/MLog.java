/*
 * Writes warnings to the platform log under one fixed tag.
 */
package com.pelbelia.dynamic.sdk.utils;

import android.util.Log;

public class MLog {
	private static final String TAG = "DynamicSdk";

	public static void w(String msg) {
		Log.w(TAG, msg);
	}
}
