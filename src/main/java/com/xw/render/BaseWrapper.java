/*
 * Holds the engine's GL view and native wrapper, both set by setViews, and drives scene creation.
 * initSettingItem describes the app's own scene, and createScene then makes the main scene and
 * calls the handLock and loadExtraScene hooks. Dynamic scenes are added and removed by ids scoped
 * to that main scene. The wrapper also asks the cell display url whether an entry may be shown,
 * and passes the answer to subclasses through responseSuccessed and responseFailed. setViews and
 * initSettingItem must run before createScene.
 */
package com.xw.render;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.easy3d.core.JellyFishNativeWrapper;
import com.easy3d.core.SceneSettingItem;
import com.easy3d.core.util.ContextUtils;
import com.easy3d.core.wallpaper.E3dGLSurfaceView;
import com.pelbelia.dynamic.sdk.DynamicResourceImpl;
import com.pelbelia.dynamic.sdk.XWRequest;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine-facing parent of the wrappers: it holds the engine's view and native wrapper, and
 * the scene that they show.
 */
public abstract class BaseWrapper implements XWRequest.OnResponseListener {
	protected Context mContext;
	protected Handler handler;
	protected SceneSettingItem mSettingItem;
	protected String packageName = "";
	protected String cellPackageName = "";
	/** The RENDER_* position that this wrapper shows. */
	protected int displayer;
	/**
	 * The id createScene returns; it stays 0 until then, and every later native call passes it.
	 */
	protected int mNativeClassId = 0;
	/**
	 * Holds only the latest dynamic scene's id, so a second add replaces the first id here.
	 */
	protected int mDynamicId = 0;
	/**
	 * Protected, so a subclass may point requests elsewhere before calling requestCellInfo.
	 */
	protected String cellDisplayUrl = DynamicResourceImpl.CELL_DISPLAY;
	private E3dGLSurfaceView mGLSurfaceView;
	private JellyFishNativeWrapper mNativeWrapper;
	/**
	 * The latest cell request; removeDynamic cancels it, and a new request replaces it here.
	 */
	private XWRequest cellRequest;

	public BaseWrapper(Context context, Handler handler, boolean assetsPathEnabled) {
		mContext = context;
		this.handler = handler;
	}

	public void setViews(E3dGLSurfaceView view, JellyFishNativeWrapper wrapper) {
		mGLSurfaceView = view;
		mNativeWrapper = wrapper;
	}

	public E3dGLSurfaceView getGLSurfaceView() {
		return mGLSurfaceView;
	}

	/** The app's own scene, in its package file. */
	public void initSettingItem() {
		SceneSettingItem item = new SceneSettingItem();
		item.type = "Zip";
		item.path = ContextUtils.getResourcePath(mContext);
		item.sceneFile = "assets/data/scene.xml";
		mSettingItem = item;
	}

	/** Called on the GL thread once the engine's surface exists. */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void createScene() {
		// Needs setViews and initSettingItem first; otherwise the native wrapper or the item is
		// null.
		mNativeClassId = mNativeWrapper.createScene(mSettingItem.type, mSettingItem.path, mSettingItem.sceneFile);
		// The hooks run after the scene id is known, so subclasses can load into that scene.
		handLock();
		loadExtraScene();
	}

	public void loadScene(String type, String path, String sceneFile) {
		mNativeWrapper.loadScene(mNativeClassId, type, path, sceneFile);
	}

	public void loadExtraScene() {
	}

	public void handLock() {
	}

	public void addDynamicSceneByPath(String path) {
		mDynamicId = mNativeWrapper.addDynamicScene(mNativeClassId, path);
	}

	public void removeDynamicScene(int dynamicId) {
		mNativeWrapper.removeDynamicScene(mNativeClassId, dynamicId);
	}

	/** Removes the dynamic scene and cancels a pending cell request, so a waiting load ends. */
	public void removeDynamic() {
		// Removes whatever id mDynamicId holds, which is 0 if no dynamic scene was added.
		removeDynamicScene(mDynamicId);
		if (cellRequest != null) {
			cellRequest.cancel();
		}
		innerRemoveDynamic();
	}

	public abstract void innerRemoveDynamic();

	/** Asks the server whether a cell is shown at a render position. */
	public void requestCellInfo(String cellId, int pos) {
		// Only the cell id is url-encoded; pos and the package name are added as they are, e.g.
		// ci=a&pos=4&apk=com.example.app.
		cellRequest = new XWRequest(cellDisplayUrl + "?ci=" + Uri.encode(cellId) + "&pos=" + pos + "&apk="
				+ mContext.getPackageName(), this);
		cellRequest.executeGet();
	}

	@Override
	public void onResponseSuccessed(XWRequest request, String url, String content) {
		// Called on the request's own thread, so subclasses move GL work onto the view, as
		// WallpaperWrapper does with queueEvent.
		responseSuccessed(request, url, content);
	}

	@Override
	public void onResponseFailed(String input) {
		responseFailed(input);
	}

	protected abstract void responseSuccessed(XWRequest request, String url, String content);

	protected abstract void responseFailed(String input);

	/** The engine's command hook; the base handles none. */
	public String onCommand(int command, String data) {
		return null;
	}

	public void openWebviewActivity(String url) {
		// NEW_TASK lets a context that isn't an activity, such as a wallpaper service, start the
		// activity.
		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void downloadByUrl(String url, String id) {
		DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		// The id becomes the download's description.
		dm.enqueue(new DownloadManager.Request(Uri.parse(url)).setDescription(id));
	}

	public void applyAudioSetting(boolean enabled) {
		mNativeWrapper.enableAudios(enabled);
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
