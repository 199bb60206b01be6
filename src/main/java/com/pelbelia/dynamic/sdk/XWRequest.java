/*
 * Fetches a url's whole body as UTF-8 text on a new thread for each executeGet call, then reports
 * to an optional listener on that same background thread. Listeners must therefore move UI or GL
 * work to another thread themselves. cancel only raises a flag, which receivers read through
 * isCancled.
 */
package com.pelbelia.dynamic.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A GET sent on a thread of its own; the answer goes to the listener, which may be null.
 */
public class XWRequest {
	public interface OnResponseListener {
		void onResponseSuccessed(XWRequest request, String url, String content);

		void onResponseFailed(String input);
	}

	private final String url;
	private final OnResponseListener listener;
	/**
	 * Volatile because cancel runs on one thread and isCancled is read on others.
	 */
	private volatile boolean cancled = false;

	public XWRequest(String url, OnResponseListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public void executeGet() {
		new Thread() {
			@Override
			public void run() {
				try (InputStream in = new URL(url).openStream()) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					// read returns -1 at the end of the stream; a read of zero bytes also ends the
					// loop.
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					if (listener != null) {
						listener.onResponseSuccessed(XWRequest.this, url, out.toString("UTF-8"));
					}
				} catch (IOException e) {
					if (listener != null) {
						listener.onResponseFailed(e.toString());
					}
				}
			}
		}.start();
	}

	public void cancel() {
		cancled = true;
	}

	public boolean isCancled() {
		return cancled;
	}
}
