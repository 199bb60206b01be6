// Stand-in for the 3D engine, which can't be had: a scene's type, package file and scene file.
package com.easy3d.core;

public class SceneSettingItem {
	public String type;
	public String path;
	public String sceneFile;
}
