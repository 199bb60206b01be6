/*
 * A package name with the label shown for it in the share dialog.
 */
package com.xw.wallpaper.model;

public class AppInfoItem {
	public String packageName;
	public String label;
}
