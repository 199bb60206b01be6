/*
 * Swaps a WallpaperWrapper's dynamic scene. It removes the scene under mDynamicId, adds the scene
 * at wallpaperPath, then records the display time under the info's cell package name.
 */
package com.xw.render;

import com.pelbelia.dynamic.sdk.model.DownloadDataInfo;
import com.pelbelia.dynamic.sdk.utils.DynamicPrefers;

class RemoveAndAddSceneTask implements Runnable{
	final WallpaperWrapper wrapper;
	final DownloadDataInfo info;
	RemoveAndAddSceneTask(WallpaperWrapper w,DownloadDataInfo d){
		wrapper=w;
		info=d;
	}
	@Override
	public void run() {
		wrapper.removeDynamicScene(wrapper.mDynamicId);
		wrapper.addDynamicSceneByPath(wrapper.wallpaperPath);
		DynamicPrefers.saveLastDisplayTime(wrapper.mContext, info.cell_package_name, System.currentTimeMillis());
	}
}
