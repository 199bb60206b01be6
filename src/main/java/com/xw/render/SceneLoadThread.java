/*
 * Holds the owner's lock while it waits for the owner's scene to load or the request to be
 * cancelled. Each time the owner resumes, it posts a DisplayWaitRunnable to the owner's handler.
 */
package com.xw.render;

import com.pelbelia.dynamic.sdk.XWRequest;

public class SceneLoadThread extends Thread{
	final DynamicWallpaperWrapper owner;
	XWRequest request=null;
	public SceneLoadThread(final DynamicWallpaperWrapper o,final XWRequest r) {
		super();
		owner=o;
		request=r;
	}

	@Override
	public void run() {
		super.run();
		synchronized (owner.lock) {
			while(true){
				if(!owner.sceneLoaded&&request!=null&&!request.isCancled()){
					if(owner.resumed){
						// Clearing resumed limits posting to once per resume.
						owner.resumed=false;
						owner.handler.post(new DisplayWaitRunnable(this));
					}
				}else{
					break;
				}
			}
		}
	}
}
