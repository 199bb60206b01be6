/*
 * Reads two lock paths from the lock_settings preferences; neither method writes them.
 */
package com.pelbelia.lock.utils;

import android.content.Context;

/**
 * The lock paths are settings of the app, kept in its "lock_settings" preferences.
 */
public class LockPathUtils {
	public static final String PREFS = "lock_settings";

	public static String getNativeLockPath(Context context, String defaultPath) {
		// Returns the caller's default when no native path has been saved.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("native_lock_path", defaultPath);
	}

	public static String getLockPath(Context context) {
		// Empty when no path has been saved.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("lock_path", "");
	}
}
