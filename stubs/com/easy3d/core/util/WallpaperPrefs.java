// Stand-in for the 3D engine's preferences, which can't be had.
package com.easy3d.core.util;

import android.content.Context;

public class WallpaperPrefs {
	public static void putLong(Context context, String key, long value) {
		context.getSharedPreferences("wallpaper_prefs", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
	}
}
