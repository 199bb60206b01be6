/*
 * Checks a scene path before loading; a folder or a zero-length file fails.
 */
package com.xw.utils;

import java.io.File;

public class SceneFileChecker {
	/** True for a path that names an existing, non-empty file. */
	public static boolean isValid(String path) {
		return path != null && new File(path).isFile() && new File(path).length() > 0;
	}
}
