/*
 * Display step for a SceneLoadThread. When the thread's request is present and not cancelled, the
 * preview folder passes SceneFileChecker, and the native class id is nonzero, it adds the dynamic
 * scene and records the display time. It then sets sceneLoaded, which ends the thread's loop.
 */
package com.xw.render;

import android.util.Log;

import com.pelbelia.dynamic.sdk.utils.DynamicPrefers;
import com.xw.utils.SceneFileChecker;

class LoadSceneTask implements Runnable{
	final DisplayWaitRunnable runnable;
	LoadSceneTask(DisplayWaitRunnable r){
		runnable=r;
	}
	@Override
	public void run() {
		if(runnable.owner.request==null||runnable.owner.request.isCancled()){
			Log.e("zqy", "lwp "+"*** LoadSceneThread*********************************************");
		}else{
			if(SceneFileChecker.isValid(runnable.owner.owner.previewPath)&&runnable.owner.owner.mNativeClassId!=0){
				runnable.owner.owner.addDynamicSceneByPath(runnable.owner.owner.previewPath);
				DynamicPrefers.saveLastDisplayTime(runnable.owner.owner.mContext, runnable.owner.owner.cellPackageName, System.currentTimeMillis());
				runnable.owner.owner.sceneLoaded=true;
			}
		}
	}
}
