/*
 * Runnable that calls reloadDynamic on the given WallpaperWrapper.
 */
package com.xw.render;

class WrapperUpdateTask implements Runnable{

	final WallpaperWrapper wrapper;
	WrapperUpdateTask(WallpaperWrapper w){
		wrapper=w;
	}
	@Override
	public void run() {
		wrapper.reloadDynamic();
	}
}
