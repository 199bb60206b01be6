/*
 * Test helper whose add builds a default wallpaper entry and writes its file with a matching MD5.
 * It inserts the row through the same open call as production code, and overrides replace single
 * columns. waitFor and settle drive the main looper and the GL thread until background work has
 * landed.
 */
package com.pelbelia.dynamic.sdk.utils;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.easy3d.core.wallpaper.E3dGLSurfaceView;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Writes dynamic entries to the real table and their files to the real folder; waits on threads. */
public class Entries {
	/** A wallpaper entry shown all day, every day; overrides come as column, value pairs. */
	public static File add(Context c, String id, String... overrides) throws Exception {
		String content = "scene " + id;
		// The file name matches cell_package_name, so the entry finds its file in the dynamic
		// folder.
		File file = new File(DynamicResourceUtil.getDynamicFolder(c), "pkg." + id);
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		ContentValues v = new ContentValues();
		v.put("cell_id", id);
		v.put("cell_package_name", "pkg." + id);
		v.put("beg_time", "2000-01-01 00:00:00");
		v.put("end_time", "2099-12-31 23:59:59");
		v.put("display_time", "0-1439");
		v.put("use_pos", "4");
		v.put("weight", "1");
		v.put("package_md5", UrlEncoder.encoder(content)); // the MD5 hex of the text
		for (int i = 0; i < overrides.length; i += 2) {
			// Overrides come in pairs; an odd count throws ArrayIndexOutOfBoundsException.
			v.put(overrides[i], overrides[i + 1]);
		}
		try (SQLiteDatabase db = DynamicDBUtil.open(c)) {
			// insertOrThrow fails on an id that is already stored, so a test deletes a row before
			// adding its id again.
			db.insertOrThrow(DynamicDBUtil.TABLE, null, v);
		}
		return file;
	}

	/** Runs the main looper until the condition holds, for five seconds at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 500 rounds of 10 ms make the five-second limit; the assert after the loop fails the test
		// if time runs out.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Lets requests answer, then runs what they left on the main looper and the GL thread. */
	public static void settle(E3dGLSurfaceView view) throws InterruptedException {
		// A fixed wait gives request threads time to answer.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		CountDownLatch done = new CountDownLatch(1);
		// The latch counts down on the GL thread after the events queued before it, so its release
		// within five seconds means those tasks have run.
		view.queueEvent(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}
}
