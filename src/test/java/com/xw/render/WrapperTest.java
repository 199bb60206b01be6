/*
 * Robolectric tests that drive ZipWallpaperWrapper and WallpaperWrapper directly, with no service,
 * on their own E3dGLSurfaceView and JellyFishNativeWrapper. createSurface must come first in each
 * test: it hands the wrapper its view and native wrapper, builds its setting item, then runs
 * onSurfaceCreated on the view's GL thread and waits for it. The swap test starts its own
 * DynamicServer and stops it in finally, because this class has no teardown to free the port.
 */
package com.xw.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.easy3d.core.JellyFishNativeWrapper;
import com.easy3d.core.wallpaper.E3dGLSurfaceView;
import com.pelbelia.dynamic.sdk.DynamicResourceImpl;
import com.pelbelia.dynamic.sdk.utils.DynamicDBUtil;
import com.pelbelia.dynamic.sdk.utils.Entries;
import com.pelbelia.dynamic.sdk.utils.UrlEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.server.DynamicServer;

/** The guide and swapping wrappers, driven as the engine drives them. */
@RunWith(RobolectricTestRunner.class)
public class WrapperTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new instance per test, so these are fresh each time, but the native wrapper's
	 * ids come from a static counter and keep growing across tests.
	 */
	private final E3dGLSurfaceView view = new E3dGLSurfaceView(app);
	private final JellyFishNativeWrapper n = new JellyFishNativeWrapper();

	private void createSurface(final BaseWrapper w) throws Exception {
		w.setViews(view, n);
		w.initSettingItem();
		// Queued rather than called, so onSurfaceCreated runs on the view's GL thread as it would
		// under the engine.
		view.queueEvent(() -> w.onSurfaceCreated(null, null));
		Entries.settle(view);
	}

	@Test
	public void theGuideSceneShowsAndCommandsReachTheHandler() throws Exception {
		final List<Integer> messages = new ArrayList<>();
		// The handler records only each message's what.
		ZipWallpaperWrapper w = new ZipWallpaperWrapper(app, new Handler(Looper.getMainLooper(), m -> messages.add(m.what)));
		createSurface(w);
		// Read through the type:path!sceneFile form: the guide scene is
		// assets/guide_data/scene.xml inside the app's own package file.
		assertEquals("Zip:" + app.getPackageResourcePath() + "!assets/guide_data/scene.xml", n.scenes.get(w.mNativeClassId));
		// Command 600 with 101 is expected to post message 1 to the handler; idling the main
		// looper delivers it.
		assertNull(w.onCommand(600, "101,x"));
		ShadowLooper.idleMainLooper();
		assertEquals(Collections.singletonList(1), messages);
	}

	@Test
	public void theWallpaperSwapsItsDynamicOnResume() throws Exception {
		DynamicServer server = new DynamicServer(URI.create(DynamicResourceImpl.SERVER).getPort());
		try {
			WallpaperWrapper w = new WallpaperWrapper(app, new Handler(Looper.getMainLooper()));
			createSurface(w);
			// Added after the surface exists, so only the next onResume can pick it up.
			File first = Entries.add(app, "one", "all_product_display", "1");
			w.onResume();
			Entries.settle(view);
			assertEquals(first.getPath(), n.dynamicScenes.get(w.mDynamicId));
			int firstId = w.mDynamicId;

			// With the first record deleted and the second shown, the next resume must swap them:
			// the second path is added and the first id removed.
			DynamicDBUtil.deleteDynamicInfoById("one", app);
			File second = Entries.add(app, "two");
			server.show("two");
			w.onResume();
			Entries.waitFor(() -> n.dynamicScenes.containsValue(second.getPath()));
			assertFalse(n.dynamicScenes.containsKey(firstId));

			DynamicDBUtil.deleteDynamicInfoById("two", app);
			// A declined entry (never shown, so answered type 1) and a shown entry with a
			// zero-byte file must both leave the second scene as the only one, though its record
			// has been deleted.
			Entries.add(app, "declined");
			w.onResume();
			Entries.settle(view);
			File empty = Entries.add(app, "empty", "package_md5", UrlEncoder.encoder(""));
			Files.write(empty.toPath(), new byte[0]);
			server.show("empty");
			DynamicDBUtil.deleteDynamicInfoById("declined", app);
			w.onResume();
			Entries.settle(view);
			assertEquals(Collections.singletonList(second.getPath()), new ArrayList<>(n.dynamicScenes.values()));
		} finally {
			server.stop();
		}
	}
}
