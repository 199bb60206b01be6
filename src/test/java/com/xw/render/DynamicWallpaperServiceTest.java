/*
 * Robolectric tests that start DynamicWallpaperService through its engine in the order the system
 * uses, then check what reaches the native wrapper, the broadcasts, started activities and
 * downloads. Each test gets a fresh DynamicServer on the port of DynamicResourceImpl.SERVER.
 * @After destroys any engine still set before it stops the server, so the next test can bind the
 * same port. start() must run before anything touches engine, and scenes are read back from the
 * JellyFishNativeWrapper maps, whose scene values have the form type:path!sceneFile.
 */
package com.xw.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.easy3d.core.JellyFishNativeWrapper;
import com.easy3d.core.wallpaper.E3dLiveWallpaperService;
import com.easy3d.core.wallpaper.WallpaperHolder;
import com.pelbelia.dynamic.sdk.DynamicResourceImpl;
import com.pelbelia.dynamic.sdk.utils.DynamicPrefers;
import com.pelbelia.dynamic.sdk.utils.Entries;
import com.pelbelia.lock.constants.LockActionConstants;
import com.pelbelia.lock.utils.LockPathUtils;
import com.xw.utils.AudioUtils;
import com.xw.utils.PowerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;

import stub.server.DynamicServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicWallpaperServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private DynamicServer server;
	/**
	 * Set by start(). A test that destroys the engine itself sets this back to null, so teardown
	 * does not destroy it a second time.
	 */
	private DynamicWallpaperService.WrapperEngine engine;

	@Before
	public void startServer() throws Exception {
		// Only the port of the SERVER url is used; the server always binds 127.0.0.1.
		server = new DynamicServer(URI.create(DynamicResourceImpl.SERVER).getPort());
	}

	@After
	public void stop() {
		if (engine != null) {
			engine.onDestroy();
		}
		server.stop();
	}

	/** Starts the wallpaper as Android does, and waits for its GL thread. */
	private DynamicWallpaperWrapper start() throws Exception {
		// Robolectric creates the service, and the engine calls follow the system's order: create,
		// surface created, then visible.
		DynamicWallpaperService service = Robolectric.buildService(DynamicWallpaperService.class).create().get();
		engine = (DynamicWallpaperService.WrapperEngine) service.onCreateEngine();
		engine.onCreate(null);
		engine.onSurfaceCreated(null);
		engine.onVisibilityChanged(true);
		Entries.settle(engine.getSurfaceView());
		return engine.wrapper;
	}

	/**
	 * Identity check over the static holder list; a reference whose referent has been collected
	 * yields null and never matches a live engine.
	 */
	private boolean holding(WallpaperHolder holder) {
		for (WeakReference<WallpaperHolder> ref : E3dLiveWallpaperService.holders) {
			if (ref.get() == holder) {
				return true;
			}
		}
		return false;
	}

	private Intent lastBroadcast() {
		// Throws IndexOutOfBoundsException when nothing has been broadcast, since get(-1) fails;
		// the last broadcast must carry the package name plus ACTION_SUFFIX as its action.
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals(app.getPackageName() + LockActionConstants.ACTION_SUFFIX, last.getAction());
		return last;
	}

	@Test
	public void theServiceStartsTheSceneAndDropsItsHolderWhenDestroyed() throws Exception {
		DynamicWallpaperWrapper w = start();
		// Stub ids come from incrementAndGet and start at 1, so 0 means no scene was created.
		assertNotEquals(0, w.mNativeClassId);
		// The stub stores type + ":" + path + "!" + sceneFile, so this expects type Zip, the app's
		// own package file and the scene file assets/data/scene.xml.
		assertEquals("Zip:" + app.getPackageResourcePath() + "!assets/data/scene.xml",
				engine.getNativeWrapper().scenes.get(w.mNativeClassId));
		assertTrue(w.resumed);
		assertTrue(holding(engine));
		// holders is static and shared by every test, so an engine left in it would outlive its
		// test.
		engine.onDestroy();
		assertFalse(holding(engine));
		engine = null;
	}

	@Test
	public void audioAndPowerReachTheLiveHolders() throws Exception {
		start();
		// The audio switch reaches this engine only through the static holders, so its native
		// wrapper's flag follows each call.
		AudioUtils.enableAudios(false);
		assertFalse(engine.getNativeWrapper().audiosEnabled);
		AudioUtils.enableAudios(true);
		assertTrue(engine.getNativeWrapper().audiosEnabled);
		// Expects logPowerTime to write nothing under the Power tag in this configuration.
		PowerUtils.logPowerTime("tick");
		assertTrue(ShadowLog.getLogsForTag("Power").isEmpty());
	}

	@Test
	public void anEntryForEveryProductIsAddedAtOnceAndAgainAfterRemoval() throws Exception {
		// The server is never told to show "a", so its display answer would be type 1, yet this
		// entry, flagged all_product_display 1, is expected loaded at start.
		Entries.add(app, "a", "all_product_display", "1");
		DynamicWallpaperWrapper w = start();
		JellyFishNativeWrapper n = engine.getNativeWrapper();
		assertTrue(w.sceneLoaded);
		// addDynamicScene keys the path by a fresh id, which the wrapper keeps in mDynamicId.
		assertEquals(w.previewPath, n.dynamicScenes.get(w.mDynamicId));
		w.removeDynamic();
		assertTrue(n.dynamicScenes.isEmpty());
		// The reload draws a new id from the shared counter, so mDynamicId is read again here.
		w.loadExtraScene();
		assertEquals(w.previewPath, n.dynamicScenes.get(w.mDynamicId));
	}

	@Test
	public void aCellIsAddedOnlyWhenTheServerShowsIt() throws Exception {
		// Without the all_product_display flag, this entry depends on the server; until show("b")
		// the stub answers type 1 and nothing is added.
		File file = Entries.add(app, "b");
		DynamicWallpaperWrapper w = start();
		JellyFishNativeWrapper n = engine.getNativeWrapper();
		assertTrue(n.dynamicScenes.isEmpty());

		server.show("b");
		// While paused, loadExtraScene is expected to load nothing even though the server now
		// shows "b"; only after resume does the scene arrive, so the test waits for it.
		w.onPause();
		w.loadExtraScene();
		Entries.settle(engine.getSurfaceView());
		assertFalse(w.sceneLoaded);
		w.onResume();
		Entries.waitFor(() -> w.sceneLoaded);
		assertEquals(file.getPath(), n.dynamicScenes.get(w.mDynamicId));
		// A nonzero last display time shows that the display of this entry was recorded.
		assertNotEquals(0, DynamicPrefers.getLastDisplayTime(app, "pkg.b"));
	}

	@Test
	public void handLockChoosesTheLockScene() throws Exception {
		DynamicWallpaperWrapper w = start();
		// Starting alone already broadcasts with isFolat true.
		assertTrue(lastBroadcast().getBooleanExtra("isFolat", false));

		File lock = new File(app.getFilesDir(), "lock.zip");
		// One byte is enough, since the stub native wrapper only records the path.
		Files.write(lock.toPath(), new byte[] { 1 });
		// Both lock path keys point at the file, and handLock is expected to load it with the
		// scene file assets/data/scene.xml.aes, as read from the stub's type:path!sceneFile
		// string.
		app.getSharedPreferences(LockPathUtils.PREFS, Context.MODE_PRIVATE).edit()
				.putString("native_lock_path", lock.getPath()).putString("lock_path", lock.getPath()).commit();
		w.handLock();
		String scenes = engine.getNativeWrapper().scenes.get(w.mNativeClassId);
		assertTrue(scenes, scenes.endsWith(lock.getPath() + "!assets/data/scene.xml.aes"));

		// An entry with use_pos 16 takes over the lock scene; the value ending in "!" means an
		// empty scene file, because a null one would give "!null".
		File entry = Entries.add(app, "l", "use_pos", "16");
		w.handLock();
		assertTrue(engine.getNativeWrapper().scenes.get(w.mNativeClassId).endsWith(entry.getPath() + "!"));

		// The setting item still names the lock zip, not the entry.
		w.initSettingItem();
		assertEquals("Zip", w.mSettingItem.type);
		assertEquals(lock.getPath(), w.mSettingItem.path);
	}

	@Test
	public void commandsBroadcastThenOpenOrDownload() throws Exception {
		DynamicWallpaperWrapper w = start();
		// Baseline, because start() has already broadcast.
		int sent = shadowOf(app).getBroadcastIntents().size();
		assertNull(w.onCommand(575, "unlock"));
		assertTrue(lastBroadcast().getBooleanExtra("isFolat", false));
		// Code 600 with 101 opens the url in an activity, and with 102 it enqueues one
		// DownloadManager request; unlock and both 600 commands each send one broadcast, hence
		// sent + 3.
		assertNull(w.onCommand(600, "101,http://127.0.0.1/page"));
		assertEquals("http://127.0.0.1/page", shadowOf(app).getNextStartedActivity().getDataString());
		assertNull(w.onCommand(600, "102,http://127.0.0.1/app.apk"));
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertEquals(sent + 3, shadowOf(app).getBroadcastIntents().size());
		// A lock command is expected to send no broadcast, so the count stays at sent + 3.
		assertNull(w.onCommand(575, "lock"));
		assertEquals(sent + 3, shadowOf(app).getBroadcastIntents().size());
	}
}
