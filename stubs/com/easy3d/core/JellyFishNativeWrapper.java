// Stand-in for the 3D engine's native side, which can't be had. It renders nothing: it keeps which
// scene and which dynamic scenes are loaded, under ids that it hands out, and the audio flag.
package com.easy3d.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class JellyFishNativeWrapper {
	private static final AtomicInteger ids = new AtomicInteger();
	public final Map<Integer, String> scenes = new ConcurrentHashMap<>();
	public final Map<Integer, String> dynamicScenes = new ConcurrentHashMap<>();
	public volatile boolean audiosEnabled;

	public int createScene(String type, String path, String sceneFile) {
		int id = ids.incrementAndGet();
		loadScene(id, type, path, sceneFile);
		return id;
	}

	public void loadScene(int classId, String type, String path, String sceneFile) {
		scenes.put(classId, type + ":" + path + "!" + sceneFile);
	}

	public int addDynamicScene(int classId, String path) {
		int id = ids.incrementAndGet();
		dynamicScenes.put(id, path);
		return id;
	}

	public void removeDynamicScene(int classId, int dynamicId) {
		dynamicScenes.remove(dynamicId);
	}

	public void enableAudios(boolean enabled) {
		audiosEnabled = enabled;
	}
}
