/*
 * Depends on ShareHelper.glView being set, and reads pixels from the GL context current on the
 * calling thread.
 */
package com.xw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.DisplayMetrics;

import java.nio.IntBuffer;

/**
 * Run on the GL thread: reads the GL view's pixels into a Bitmap of the view's size, or the
 * screen's where the view has none, and hands it to the listener.
 */
public class CaptureRunnable implements Runnable {
	private final Context context;
	private final CaptureListener listener;

	public CaptureRunnable(Context context, CaptureListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void run() {
		int w = ShareHelper.glView.getWidth();
		int h = ShareHelper.glView.getHeight();
		if (w == 0 || h == 0) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			w = dm.widthPixels;
			h = dm.heightPixels;
		}
		// One int per pixel; a 1080 by 1920 view needs about 8 MB here and as much again for argb.
		int[] gl = new int[w * h];
		GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(gl));
		// GL gives RGBA rows from the bottom up; a Bitmap wants ARGB rows from the top down.
		int[] argb = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = gl[y * w + x];
				// The ints hold bytes R,G,B,A, which read as 0xAABBGGRR on little-endian devices;
				// keeping alpha and green and swapping red with blue gives 0xAARRGGBB.
				argb[(h - 1 - y) * w + x] = (c & 0xff00ff00) | ((c & 0xff) << 16) | ((c >> 16) & 0xff);
			}
		}
		listener.onCaptured(Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888));
	}
}
