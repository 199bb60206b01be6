/*
 * Builds the dynamic-content server's urls once, from a base that a system property can change,
 * and reads app and device facts for requests and reports. Each reader asks the platform again on
 * every call, with no caching. A missing package, absent meta-data, null id or refused permission
 * becomes an empty or zero value instead of an exception.
 */
package com.pelbelia.dynamic.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The dynamic-content server's urls, and the app and device facts that reports carry. A fact that
 * the platform refuses to give is empty.
 */
public class DynamicResourceImpl {
	/** The server; the system property dynamic.server points it elsewhere. */
	public static final String SERVER = System.getProperty("dynamic.server", "http://127.0.0.1:8089");
	/**
	 * Built from SERVER when the class loads, so dynamic.server must be set before the class is
	 * first used; later changes reach neither SERVER nor these urls.
	 */
	public static final String CELL_UP_DOWNLOAD_OVER = SERVER + "/cell/over?act=over";
	public static final String CELL_DISPLAY = SERVER + "/cell/display";
	/**
	 * Manufacturer, model and release joined by underscores, read from Build once at class load.
	 */
	public static final String PHONE_INFO = Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// An empty PackageInfo gives version code 0 and a null version name, which
			// getVersionName turns into an empty string.
			return new PackageInfo();
		}
	}

	public static int getVersionCode(Context context) {
		return packageInfo(context).versionCode;
	}

	public static String getVersionName(Context context) {
		String name = packageInfo(context).versionName;
		return name == null ? "" : name;
	}

	private static Bundle meta(Context context) {
		try {
			Bundle b = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// Missing meta-data and an unknown package both become an empty Bundle, so the getters
			// fall back to their defaults: an empty string for text, 0 for numbers.
			return b == null ? new Bundle() : b;
		} catch (PackageManager.NameNotFoundException e) {
			return new Bundle();
		}
	}

	/** A text meta-data value of the application. */
	public static String getMetaOfApplication(Context context, String name) {
		return meta(context).getString(name, "");
	}

	/** A numeric meta-data value of the application. */
	public static int getIntMetaOfApplication(Context context, String name) {
		return meta(context).getInt(name);
	}

	public static String getSubscriberId(Context context) {
		return phoneId(context, true);
	}

	public static String getDeviceID(Context context) {
		return phoneId(context, false);
	}

	private static String phoneId(Context context, boolean subscriber) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// A SecurityException from a missing phone permission and a null id both end as an empty
		// string.
		try {
			String id = subscriber ? tm.getSubscriberId() : tm.getDeviceId();
			return id == null ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A device without a wifi NetworkInfo counts as not connected.
		return info != null && info.isConnected();
	}

	public static String getLocale() {
		// Language and country joined by an underscore, such as en_US, from the default locale.
		return Locale.getDefault().toString();
	}
}
