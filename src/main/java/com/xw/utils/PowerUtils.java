/*
 * Logs a power-timing message under the Power tag once per holder that has a surface view and a
 * native wrapper. It logs only while powerLogEnabled is true, walking the holder list while
 * synchronized on it.
 */
package com.xw.utils;

import android.util.Log;

import com.easy3d.core.wallpaper.E3dLiveWallpaperService;
import com.easy3d.core.wallpaper.WallpaperHolder;

import java.lang.ref.WeakReference;

public class PowerUtils {
	private static String powerTag = "Power";
	/**
	 * Starts false and is never changed here, so logPowerTime walks the holders but writes
	 * nothing.
	 */
	private static boolean powerLogEnabled = false;

	public static void logPowerTime(String pMsg) {
		synchronized (E3dLiveWallpaperService.holders) {
			for (WeakReference<WallpaperHolder> holderRef : E3dLiveWallpaperService.holders) {
				WallpaperHolder holder = holderRef.get();
				if (holder == null || holder.getSurfaceView() == null
						|| holder.getNativeWrapper() == null)
					continue;
				// 由此开关控制是否启用power日志
				if (powerLogEnabled) {
					Log.d(powerTag, "PowerUtils, setPowerTime:" + pMsg);
				}
			}
		}
	}

}
