/*
 * Runs on the GL event queue after SceneQueueTask. If the request is still live and mNativeClassId
 * is nonzero, it adds the scene at previewPath, records the display time and sets sceneLoaded.
 * Unlike LoadSceneTask, it does not run SceneFileChecker.
 */
package com.xw.render;

import com.pelbelia.dynamic.sdk.utils.DynamicPrefers;

class SceneApplyTask implements Runnable{
	final SceneQueueTask queueTask;
	SceneApplyTask(SceneQueueTask q){
		queueTask=q;
	}

	@Override
	public void run() {
		if(queueTask.thread.request==null||queueTask.thread.request.isCancled()){
		}else{
			if(queueTask.thread.owner.mNativeClassId!=0){
				queueTask.thread.owner.addDynamicSceneByPath(queueTask.thread.owner.previewPath);
				DynamicPrefers.saveLastDisplayTime(queueTask.thread.owner.mContext, queueTask.thread.owner.cellPackageName, System.currentTimeMillis());
				queueTask.thread.owner.sceneLoaded=true;
			}
			
		}
	}
}
