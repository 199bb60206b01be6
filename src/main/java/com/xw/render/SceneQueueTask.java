/*
 * Moves scene application onto the GL thread by queueing a SceneApplyTask; it does nothing when
 * the surface view is null.
 */
package com.xw.render;

class SceneQueueTask implements Runnable{

	final SceneLoadThread thread;
	SceneQueueTask(SceneLoadThread t){
		this.thread=t;
	}
	@Override
	public void run() {
		if(thread.owner.getGLSurfaceView()!=null){
			thread.owner.getGLSurfaceView().queueEvent(new SceneApplyTask(this));
		}
	}
}
