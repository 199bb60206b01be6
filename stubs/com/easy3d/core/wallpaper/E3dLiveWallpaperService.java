// Stand-in for the 3D engine's wallpaper service, which can't be had. Each engine has its own view
// and native wrapper, and stands in holders from its creation until it is destroyed.
package com.easy3d.core.wallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.easy3d.core.JellyFishNativeWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class E3dLiveWallpaperService extends WallpaperService {
	public static final List<WeakReference<WallpaperHolder>> holders = new ArrayList<>();

	public class E3dEngine extends Engine implements WallpaperHolder {
		private final E3dGLSurfaceView view = new E3dGLSurfaceView(E3dLiveWallpaperService.this);
		private final JellyFishNativeWrapper nativeWrapper = new JellyFishNativeWrapper();
		private final WeakReference<WallpaperHolder> ref = new WeakReference<>(this);

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			synchronized (holders) {
				holders.add(ref);
			}
		}

		@Override
		public void onDestroy() {
			synchronized (holders) {
				holders.remove(ref);
			}
			super.onDestroy();
		}

		@Override
		public E3dGLSurfaceView getSurfaceView() {
			return view;
		}

		@Override
		public JellyFishNativeWrapper getNativeWrapper() {
			return nativeWrapper;
		}
	}
}
