/*
 * Finds installed apps' labels and builds a share intent carrying an image and a text. The intent
 * either goes to one chosen app or is offered through the system chooser.
 */
package com.xw.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.xw.wallpaper.model.AppInfoItem;

public class AppShareUtils {
	/** An installed app's package and label, or null when it isn't installed. */
	public static AppInfoItem getAppInfo(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			AppInfoItem item = new AppInfoItem();
			item.packageName = packageName;
			// The label the user sees for the app.
			item.label = pm.getApplicationLabel(info).toString();
			return item;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static Intent sendIntent(Uri image, String text) {
		return new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, image)
				.putExtra(Intent.EXTRA_TEXT, text);
	}

	/** Lets the user choose the app that gets the image and the text. */
	public static void share(Context context, Uri image, String text, String shareUrl) {
		// The chooser has no title; NEW_TASK lets a context that isn't an activity start it.
		context.startActivity(Intent.createChooser(sendIntent(image, text), null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
