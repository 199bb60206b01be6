/*
 * Makes sure the app's external and internal cache folders exist; mkdirs does nothing on a folder
 * that is already there.
 */
package com.xw.utils;

import android.content.Context;

import java.io.File;

public class FileCacheUtils {
	/** Makes the external cache folder, where there is external storage. */
	public static void prepareCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir != null) {
			dir.mkdirs();
		}
	}

	public static void prepareInternalCacheDir(Context context) {
		context.getCacheDir().mkdirs();
	}
}
