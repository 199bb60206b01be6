/*
 * Creates one engine per wallpaper instance, and each engine owns a DynamicWallpaperWrapper and
 * forwards its lifecycle. The engine's view and native wrapper are handed over at creation. The
 * surface callback is run on the GL thread, and visibility maps to resume and pause. On
 * destruction the dynamic scene is removed before the engine's own teardown.
 */
package com.xw.render;

import android.os.Handler;
import android.view.SurfaceHolder;

import com.easy3d.core.wallpaper.E3dLiveWallpaperService;

/**
 * The app's live wallpaper: each engine drives one DynamicWallpaperWrapper.
 */
public class DynamicWallpaperService extends E3dLiveWallpaperService {
	@Override
	public Engine onCreateEngine() {
		return new WrapperEngine();
	}

	class WrapperEngine extends E3dEngine {
		final DynamicWallpaperWrapper wrapper = new DynamicWallpaperWrapper(DynamicWallpaperService.this,
				new Handler(), true);

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			wrapper.setViews(getSurfaceView(), getNativeWrapper());
			wrapper.initSettingItem();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			getSurfaceView().queueEvent(new Runnable() {
				@Override
				public void run() {
					// No GL objects are at hand here, so null is passed for both.
					wrapper.onSurfaceCreated(null, null);
				}
			});
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
				wrapper.onResume();
			} else {
				wrapper.onPause();
			}
		}

		@Override
		public void onDestroy() {
			// Runs before the engine's own teardown, so the dynamic scene is removed and a pending
			// request cancelled while the engine still exists.
			wrapper.removeDynamic();
			super.onDestroy();
		}
	}
}
