// Stand-in for the 3D engine's helper, which can't be had.
package com.easy3d.core.util;

import android.content.Context;

public class ContextUtils {
	/** The app's own package file, a zip. */
	public static String getResourcePath(Context context) {
		return context.getPackageResourcePath();
	}
}
