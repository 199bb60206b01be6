/*
 * Returns a new helper on every call that finds string resources by name at run time.
 */
package com.xw.utils;

import android.content.Context;

public class ShareDialogUtils {
	private final Context context;

	private ShareDialogUtils(Context context) {
		this.context = context;
	}

	public static ShareDialogUtils getInstance(Context context) {
		return new ShareDialogUtils(context);
	}

	/** A string's id found by its name, 0 where there is none. */
	public int getStringId(String name) {
		// Searches only the app's own package for the name.
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
