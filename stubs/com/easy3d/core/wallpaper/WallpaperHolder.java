// Stand-in for the 3D engine, which can't be had: what a live wallpaper holds.
package com.easy3d.core.wallpaper;

import com.easy3d.core.JellyFishNativeWrapper;

public interface WallpaperHolder {
	E3dGLSurfaceView getSurfaceView();

	JellyFishNativeWrapper getNativeWrapper();
}
