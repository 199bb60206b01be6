/*
 * Keeps small state in the private dynamic_prefs preferences: each package's last display time,
 * one index, and per-product user tokens. Each key is a prefix joined to the package or product.
 */
package com.pelbelia.dynamic.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DynamicPrefers {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("dynamic_prefs", Context.MODE_PRIVATE);
	}

	public static long getLastDisplayTime(Context context, String packageName) {
		// 0 when the package has never been recorded; the test stores the current time for pkg.x
		// so that a time_span rule drops an entry.
		return prefs(context).getLong("last_display_" + packageName, 0L);
	}

	public static void saveLastDisplayTime(Context context, String packageName, long time) {
		// apply writes to disk later, but reads in the same process see the new value at once.
		prefs(context).edit().putLong("last_display_" + packageName, time).apply();
	}

	public static int getIndex(Context context) {
		return prefs(context).getInt("index", -1);
	}

	public static void saveIndex(Context context, int index) {
		prefs(context).edit().putInt("index", index).apply();
	}

	public static String getProductusertoken(Context context, int product) {
		return prefs(context).getString("productusertoken_" + product, "");
	}
}
