/*
 * Receives the Bitmap that a CaptureRunnable reads, on the thread that ran it.
 */
package com.xw.utils;

import android.graphics.Bitmap;

public interface CaptureListener {
	void onCaptured(Bitmap bitmap);
}
