/*
 * Runs off the main thread and blocks on a latch until the capture callback delivers the bitmap,
 * then saves it. onPostExecute shares the file on the main thread.
 */
package com.xw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.util.concurrent.CountDownLatch;

/**
 * Captures the wallpaper, saves the picture in the cache, then shares it with the title as its
 * description.
 */
public class ShareAsyncTask extends AsyncTask<Void, Void, File> {
	private final Context context;

	public ShareAsyncTask(Context context) {
		this.context = context;
	}

	@Override
	protected File doInBackground(Void... params) {
		// The array and the latch carry the bitmap out of the callback, which runs on another
		// thread.
		final Bitmap[] shot = new Bitmap[1];
		final CountDownLatch captured = new CountDownLatch(1);
		ShareHelper.captureScreenshot(context, new CaptureListener() {
			@Override
			public void onCaptured(Bitmap bitmap) {
				shot[0] = bitmap;
				captured.countDown();
			}
		});
		try {
			captured.await();
		} catch (InterruptedException e) {
			// Interruption ends the task with a null file, which is still passed to onPostExecute.
			return null;
		}
		return ShareHelper.saveBitmapToCache(context, shot[0]);
	}

	@Override
	protected void onPostExecute(File file) {
		ShareHelper.shareFile(file, ShareHelper.dynamicTitle, "");
	}
}
