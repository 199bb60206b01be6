// Stand-in for the 3D engine's GL view, which can't be had. It renders nothing: queued events run
// in order on one GL thread of its own.
package com.easy3d.core.wallpaper;

import android.content.Context;
import android.view.SurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class E3dGLSurfaceView extends SurfaceView {
	private final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "GLThread");
		t.setDaemon(true);
		return t;
	});

	public E3dGLSurfaceView(Context context) {
		super(context);
	}

	public void queueEvent(Runnable r) {
		glThread.execute(r);
	}
}
