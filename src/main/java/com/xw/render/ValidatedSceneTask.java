/*
 * Runs only when the request is present and not cancelled, wallpaperPath passes SceneFileChecker,
 * and mNativeClassId is nonzero. It then removes the scene under mDynamicId before adding
 * wallpaperPath's scene, and records the display time under cellPackageName.
 */
package com.xw.render;

import com.pelbelia.dynamic.sdk.XWRequest;
import com.pelbelia.dynamic.sdk.utils.DynamicPrefers;
import com.xw.utils.SceneFileChecker;

class ValidatedSceneTask implements Runnable{
	final WallpaperWrapper wrapper;
	final XWRequest request;
	ValidatedSceneTask(WallpaperWrapper w,XWRequest r){
		wrapper=w;
		request=r;
	}
	@Override
	public void run() {
		if(request!=null&&!request.isCancled()){
			if(SceneFileChecker.isValid(wrapper.wallpaperPath)&&wrapper.mNativeClassId!=0){
				wrapper.removeDynamicScene(wrapper.mDynamicId);
				wrapper.addDynamicSceneByPath(wrapper.wallpaperPath);
				DynamicPrefers.saveLastDisplayTime(wrapper.mContext, wrapper.cellPackageName, System.currentTimeMillis());
			}
		}
	}
	
}
