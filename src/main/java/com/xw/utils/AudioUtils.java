/*
 * Turns audio on or off in the native wrapper of every live wallpaper holder. It walks the
 * service's holder list while synchronized on that list, skipping collected holders, holders
 * without a surface view, and null wrappers.
 */
package com.xw.utils;

import com.easy3d.core.JellyFishNativeWrapper;
import com.easy3d.core.wallpaper.E3dLiveWallpaperService;
import com.easy3d.core.wallpaper.WallpaperHolder;

import java.lang.ref.WeakReference;

public class AudioUtils {
	public static void enableAudios(boolean enabled) {
		synchronized (E3dLiveWallpaperService.holders) {
			for (WeakReference<WallpaperHolder> holderRef : E3dLiveWallpaperService.holders) {

				WallpaperHolder holder = holderRef.get();
				if (holder == null || holder.getSurfaceView() == null) {
					continue;
				}
				JellyFishNativeWrapper wrapper = holder.getNativeWrapper();

				if (wrapper != null) {
					wrapper.enableAudios(enabled);
				}

			}
		}
	}
}
