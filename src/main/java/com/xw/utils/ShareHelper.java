/*
 * Shares a rendered wallpaper image through static state. initialize stores the GL view, native
 * wrapper and dynamic id and title, then starts a ShareAsyncTask. captureScreenshot queues a
 * CaptureRunnable on that GL view, and saveBitmapToCache writes the image to a cache file.
 * shareFile builds the share text and shows a share dialog or a direct share. Because all fields
 * are static, the constructor, setViews and clearViews change what every caller sees.
 */
package com.xw.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.easy3d.core.JellyFishNativeWrapper;
import com.easy3d.core.wallpaper.E3dGLSurfaceView;
import com.xw.wallpaper.fragment.ShareDialogFragment;
import com.xw.wallpaper.model.AppInfoItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareHelper {
	static Context appContext;
	static E3dGLSurfaceView glView = null;
	static JellyFishNativeWrapper nativeWrapper = null;
	static String dynamicId = "";
	static String shareTitle = "";
	static String dynamicTitle = "";
	static Bitmap shareBitmap;
	private static ShareHelper instance = null;

	/**
	 * Only sets the shared static appContext, which shareFile later uses for preferences, strings
	 * and the fragment manager.
	 */
	public ShareHelper(Context context) {
		super();
		appContext = context;
	}

	/**
	 * id is stored as dynamicId and title as dynamicTitle; shareTitle is left unchanged. A
	 * ShareAsyncTask starts on each call.
	 */
	public static void initialize(Context context, E3dGLSurfaceView view,
			JellyFishNativeWrapper wrapper, String id, String title) {
		appContext = context;
		glView = view;
		nativeWrapper = wrapper;
		dynamicId = id;
		dynamicTitle = title;
		ShareAsyncTask task = new ShareAsyncTask(context);
		task.execute();
	}

	/**
	 * Every call writes the same tmp file in the external cache, or the internal cache when
	 * external is unavailable, replacing the previous image; null when it can't be opened.
	 */
	public static File saveBitmapToCache(Context context, Bitmap bitmapImage) {
		FileCacheUtils.prepareCacheDir(context);
		File dir = context.getExternalCacheDir();
		if (dir == null || !dir.exists()) {
			FileCacheUtils.prepareInternalCacheDir(context);
			dir = context.getCacheDir();
		}
		String cachePath = dir.getAbsolutePath() + File.separator + "tmp"
				+ ".png";
		File mypath = new File(cachePath);
		boolean result;
		try {
			result = mypath.createNewFile();
			if (result == false) {
				System.out.println("File already exists");
			}
		} catch (IOException e) {
			System.out.println(e);
		}

		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(mypath);
		} catch (FileNotFoundException e) {
			Log.e("fOut", "FileNotFoundException");
			e.printStackTrace();
			return null;
		}

		bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fOut);

		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mypath;
	}

	public static void captureScreenshot(Context context,
			CaptureListener listener) {
		// glView must already be set by initialize or setViews; it is null at first and again
		// after clearViews.
		glView.queueEvent(new CaptureRunnable(context, listener));
	}

	public static void shareFile(File file, String desc, String shareUrl) {
		if (file != null && file.exists()) {
			// The URL comes from the first non-empty of three sources: the shareUrl argument, the
			// "shareUrl" entry in the requestinfo preferences, or a built-in download address
			// ending in the package name.
			if (TextUtils.isEmpty(shareUrl)) {
				SharedPreferences sp = appContext.getSharedPreferences(
						"requestinfo", Context.MODE_PRIVATE);
				shareUrl = sp.getString("shareUrl", "");
				if (TextUtils.isEmpty(shareUrl)) {
					shareUrl = "http://www.share-host.example/app/download.jsp?cid=4&&pid="
							+ appContext.getPackageName();
				}
			}
			String shareDescription = appContext.getString(ShareDialogUtils
					.getInstance(appContext).getStringId("share_description"));
			String content = desc
					+ " "
					+ appContext.getString(ShareDialogUtils.getInstance(appContext)
							.getStringId("live_wallpaper"));
			// The text is the share_description string, then desc, a space, the live_wallpaper
			// string, a space and the URL; for desc "Sea" the middle reads "Sea " plus the
			// live_wallpaper text.
			String descStr = shareDescription + content + " " + shareUrl;
			String filePath = file.getAbsolutePath();
			Uri uri = Uri.fromFile(file);
			AppInfoItem QQAp = AppShareUtils.getAppInfo(appContext,
					"com.tencent.mm");
			AppInfoItem SinaAp = AppShareUtils.getAppInfo(appContext,
					"com.sina.weibo");
			// If either of two specific messaging apps is installed, a ShareDialogFragment is
			// added, which requires appContext to be a FragmentActivity; otherwise
			// AppShareUtils.share is called with the file URI. commitAllowingStateLoss lets the
			// dialog be added even after the activity has saved its state.
			if (QQAp != null || SinaAp != null) {
				ShareDialogFragment mDialog = ShareDialogFragment.newInstance(
						filePath, descStr, shareUrl, shareTitle);
				((FragmentActivity) appContext).getSupportFragmentManager()
						.beginTransaction().add(mDialog, "sharedialogfragment")
						.commitAllowingStateLoss();
			} else {
				AppShareUtils.share(appContext, uri, descStr, shareUrl);
			}
		} else {
			Log.e("send2share", "file does not exists");
		}
	}

	/**
	 * Drops the static view and wrapper references; captureScreenshot needs setViews or initialize
	 * before it is used again.
	 */
	public void clearViews() {
		glView = null;
		nativeWrapper = null;
	}

	public void setViews(E3dGLSurfaceView view, JellyFishNativeWrapper wrapper) {
		glView = view;
		nativeWrapper = wrapper;
	}
}
