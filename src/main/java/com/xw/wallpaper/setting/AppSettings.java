/*
 * A process-wide flag that can be changed at run time.
 */
package com.xw.wallpaper.setting;

public class AppSettings {
	/** XssLogger logs only while this is true. */
	public static boolean DEBUG = false;
}
