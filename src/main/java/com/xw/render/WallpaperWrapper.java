/*
 * Swaps the dynamic scene on each resume by posting a WrapperUpdateTask to the handler.
 * reloadDynamic picks the displayable wallpaper entry. It either swaps that entry's scene in at
 * once on the GL thread, or first asks the server and swaps only when the answer's type is "0".
 * The main scene is created when the surface appears, and wallpaperPath and cellPackageName record
 * the chosen entry.
 */
package com.xw.render;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.pelbelia.dynamic.sdk.XWRequest;
import com.pelbelia.dynamic.sdk.model.DisplayJsonInfo;
import com.pelbelia.dynamic.sdk.model.DownloadDataInfo;
import com.pelbelia.dynamic.sdk.utils.DynamicResourceUtil;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A wallpaper whose dynamic scene is swapped for the displayable entry each time it resumes.
 */
public class WallpaperWrapper extends BaseWrapper {
	String wallpaperPath = "";

	public WallpaperWrapper(Context context, Handler handler) {
		super(context, handler, false);
		displayer = DynamicResourceUtil.RENDER_WALLPAPER;
	}

	/** Swaps in the displayable entry's file, at once or once the server says to show it. */
	public void reloadDynamic() {
		DownloadDataInfo info = DynamicResourceUtil.isDisplayable(mContext, displayer, mContext.getPackageName());
		// No entry passes the rules, so the current scene stays.
		if (info == null) {
			return;
		}
		cellPackageName = info.cell_package_name;
		// The entry's file lives in the dynamic folder under its package name, which is also how
		// the test writes it.
		wallpaperPath = DynamicResourceUtil.getDynamicFolder(mContext) + File.separator + info.cell_package_name;
		// all_product_display "1" skips the server check.
		if ("1".equals(info.all_product_display)) {
			getGLSurfaceView().queueEvent(new RemoveAndAddSceneTask(this, info));
		} else {
			requestCellInfo(info.cell_id, displayer);
		}
	}

	@Override
	protected void responseSuccessed(XWRequest request, String url, String content) {
		try {
			DisplayJsonInfo info = new Gson().fromJson(content, DisplayJsonInfo.class);
			// A missing level or any other type leaves the scene unchanged, and a malformed body
			// is only printed.
			if (info != null && info.data != null && info.data.info != null && "0".equals(info.data.info.type)) {
				getGLSurfaceView().queueEvent(new ValidatedSceneTask(this, request));
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed request changes nothing.
	 */
	@Override
	protected void responseFailed(String input) {
	}

	@Override
	public void innerRemoveDynamic() {
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		createScene();
	}

	@Override
	public void onResume() {
		super.onResume();
		handler.post(new WrapperUpdateTask(this));
	}
}
