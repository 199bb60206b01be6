/*
 * Runs on the handler thread, reads the view of the owning SceneLoadThread's wrapper, and queues a
 * LoadSceneTask on that view's GL thread.
 */
package com.xw.render;

/**
 * Moves a waiting load from the handler thread onto the GL thread; with no view, nothing loads.
 */
class DisplayWaitRunnable implements Runnable {
	final SceneLoadThread owner;

	DisplayWaitRunnable(SceneLoadThread t) {
		owner = t;
	}

	@Override
	public void run() {
		if (owner.owner.getGLSurfaceView() != null) {
			owner.owner.getGLSurfaceView().queueEvent(new LoadSceneTask(this));
		}
	}
}
