/*
 * Loads a downloaded dynamic resource scene on top of the base wallpaper scene when one is
 * displayable for this package. loadExtraScene resets sceneLoaded and calls
 * createDownloadListener. That method either adds the scene at once or requests cell info over the
 * network. A successful response with info type "0" starts a SceneLoadThread, which watches the
 * volatile flags resumed and sceneLoaded set by onResume, onPause and the load tasks. onCommand
 * passes every command to the base class, then for some commands broadcasts the lock action or
 * runs a web or download action parsed from the data.
 */
package com.xw.render;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.easy3d.core.SceneSettingItem;
import com.easy3d.core.util.WallpaperPrefs;
import com.google.gson.Gson;
import com.pelbelia.dynamic.sdk.XWRequest;
import com.pelbelia.dynamic.sdk.model.DisplayJsonInfo;
import com.pelbelia.dynamic.sdk.model.DownloadDataInfo;
import com.pelbelia.dynamic.sdk.utils.DynamicPrefers;
import com.pelbelia.dynamic.sdk.utils.DynamicResourceUtil;
import com.pelbelia.lock.constants.LockActionConstants;
import com.pelbelia.lock.utils.LockPathUtils;
import com.pelbelia.lock.utils.NetworkUtils;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class DynamicWallpaperWrapper extends BaseWrapper {
	private static final boolean DEBUG = false;
	private static final String TAG = DynamicWallpaperWrapper.class
			.getSimpleName();
	/**
	 * Thread started by the last qualifying responseSuccessed call; each new qualifying response
	 * replaces it with a fresh thread.
	 */
	private SceneLoadThread loadThread;
	private boolean showFloat = true;
	/**
	 * Monitor that SceneLoadThread holds for its whole waiting loop.
	 */
	Object lock=new Object();
	/**
	 * Set by onResume and cleared by onPause and by SceneLoadThread when it posts a display step.
	 * It is volatile because that thread polls it from outside the caller's thread.
	 */
	volatile boolean resumed=false;
	/**
	 * True once a dynamic scene has been added. It makes createDownloadListener return early and
	 * ends SceneLoadThread's loop.
	 */
	volatile boolean sceneLoaded=false;
	/**
	 * Folder of the displayable cell package, set in createDownloadListener and read later by the
	 * load tasks.
	 */
	String previewPath="";
	public DynamicWallpaperWrapper(Context context, Handler handler,
			boolean showFloat) {
		super(context, handler, false);
		this.showFloat = showFloat;
		displayer=DynamicResourceUtil.RENDER_WALLPAPER;
	}

	/**
	 * Tries scene sources in order: the downloaded folder of the displayable cell package, then
	 * the native lock path with its encrypted scene file. If neither exists, it broadcasts the
	 * lock action with isFolat true and logs an error.
	 */
	@Override
	public void handLock() {
		super.handLock();
		if (mContext != null) {
			packageName=mContext.getPackageName();
			DownloadDataInfo sInfo =  DynamicResourceUtil.isDisplayable(mContext,
					16, packageName);
			if (sInfo != null) {
				String dPath = DynamicResourceUtil.getDynamicFolder(mContext)
						+ File.separator + sInfo.cell_package_name;
				File dFile = new File(dPath);
				if (dFile.exists()) {
					loadScene(mSettingItem.type, dPath, "");
					// Returning here keeps the native lock path from also being loaded.
					return;
				}
			}
			String lockPath = LockPathUtils.getNativeLockPath(mContext, "");
			if (TextUtils.isEmpty(lockPath)) {
			Intent intent = new Intent(
					mContext.getPackageName() + LockActionConstants.ACTION_SUFFIX);
			intent.putExtra("isFolat", true);
			mContext.sendBroadcast(intent);
					Log.e("LockRender", "**** You must set Native lock path !! ");
			} else {
				File f = new File(lockPath);
				if (f.exists()) {
					loadScene(mSettingItem.type, lockPath,
							"assets/data/scene.xml.aes");
				} else {
					Intent intent = new Intent(
							mContext.getPackageName() + LockActionConstants.ACTION_SUFFIX);
					intent.putExtra("isFolat", true);
					mContext.sendBroadcast(intent);
					Log.e("LockRender",
							"**** Lock resource does not exsit !! ");
				}
			}
		}
	}

	/**
	 * Uses a Zip setting item only when the lock path is non-empty, exists on disk and ends in
	 * ".zip". For example, "/x/lock.zip" yields type Zip with an empty sceneFile. "/x/lock", or a
	 * path that does not exist, falls back to the base setting item.
	 */
	@Override
	public void initSettingItem() {
		String lockPath=LockPathUtils.getLockPath(mContext);
		if(!TextUtils.isEmpty(lockPath)){
			File f=new File(lockPath);
			if(f.exists()){
				if(lockPath.endsWith(".zip")){
				SceneSettingItem item = new SceneSettingItem();
				item.path = lockPath;
				item.type = "Zip";
				item.sceneFile = "";
				mSettingItem=item;
				}else{
					super.initSettingItem();
				}
			}else{
				super.initSettingItem();
			}
		}else{
			super.initSettingItem();
		}
	}

	@Override
	public void innerRemoveDynamic() {
		
		// Clearing the flag lets the next createDownloadListener call load a scene again.
		sceneLoaded = false;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		createScene();
	}

	@Override
	public void loadExtraScene() {
		super.loadExtraScene();
		// Must be reset before createDownloadListener runs, or its sceneLoaded guard would return
		// at once.
		sceneLoaded = false;
		createDownloadListener();
	}
	@Override
	protected void responseSuccessed(XWRequest request, String url,
			String content) {
		// Only a non-empty response from the display url with info type "0" starts a load. A parse
		// error leaves displayInfo null and is ignored.
		if (url.contains(cellDisplayUrl) && !TextUtils.isEmpty(content)) {
			DisplayJsonInfo displayInfo = null;
			try {
				displayInfo = new Gson().fromJson(content, DisplayJsonInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (displayInfo != null) {
				if (displayInfo.data != null && displayInfo.data.info != null) {
					if ("0".equals(displayInfo.data.info.type)) {
						// A cancelled request only logs, so no thread is started.
						if(!request.isCancled()){
						loadThread=new SceneLoadThread(this,request);
						loadThread.start();
						}else{
							Log.e("zqy", "lwp "+"***onResponseSuccessed*********************************************");
						}
					}
				}
			}
		}
	}

	@Override
	protected void responseFailed(String input) {
	}

	/**
	 * The guards run in order: network available, scene not yet loaded, a displayable resource
	 * exists, it is not this package's own, and its folder exists. Only then is the scene either
	 * added directly or requested through cell info.
	 */
	public void createDownloadListener() {
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			Log.e(TAG, TAG + " ********  network is not acailable ! ");
			return;
		}else if(sceneLoaded){
			Log.e("TAG", "TAG ********  dynamic resource is  allready loaded!!! do not load again! ");
			return;
		}
		packageName=mContext.getPackageName();
		DownloadDataInfo displayable=DynamicResourceUtil.isDisplayable(mContext,DynamicResourceUtil.RENDER_WALLPAPER, packageName);
		if(displayable!=null){
			cellPackageName=displayable.cell_package_name;
			// A resource whose cell package is this package itself is skipped.
			if(cellPackageName.equals(packageName)){
				Log.e(TAG, " ***  current dynamic is same with lwpwallpaper, does not need to loaded !!");
				return;
			}
			previewPath=DynamicResourceUtil.getDynamicFolder(mContext)+File.separator+displayable.cell_package_name;
			if(TextUtils.isEmpty(previewPath)){
				Log.e(TAG, TAG + " ********  previewDrPath is null, no resources, do not display  ");
				return;
			}
			File downloadFile=new File(previewPath);
			if(!downloadFile.exists()){
				Log.e(TAG, TAG + " ******** "+previewPath+"  mPreviewDrPath is not exist, no resources, do not display  ");
				// When the folder is missing, the stored long for that cell package is reset to 0.
				WallpaperPrefs.putLong(mContext, cellPackageName, 0L);
				return;
			}
			// With all_product_display "1" the scene is added at once. Any other value requests
			// cell info, and loading continues in responseSuccessed.
			boolean allDisplay="1".equals(displayable.all_product_display);
			if(!allDisplay){
				requestCellInfo(displayable.cell_id, DynamicResourceUtil.RENDER_WALLPAPER);
			}else{
				// With mNativeClassId 0 nothing is added, and sceneLoaded stays false, so a later
				// call can try again.
				if (mNativeClassId!=0){
					addDynamicSceneByPath(previewPath);
					sceneLoaded=true;
					DynamicPrefers.saveLastDisplayTime(mContext, displayable.cell_package_name, System.currentTimeMillis());
				}
			}
		}else{
			Log.e(TAG, TAG + " ********  dynamic resource is not avaliable or is not correct display time");
		}

	}
	@Override
	public String onCommand(int command, String data) {
		// The base class result is returned unchanged, whatever the command branches do.
		String result=super.onCommand(command, data);
		if(command==575){
			if("unlock".equals(data)&&mContext!=null){
				Intent intent=new Intent(mContext.getPackageName()+LockActionConstants.ACTION_SUFFIX);
				intent.putExtra("isFolat", showFloat);
				mContext.sendBroadcast(intent);
			}
		}else if(command==600){
			if(mContext!=null){
				Intent intent=new Intent(mContext.getPackageName()+LockActionConstants.ACTION_SUFFIX);
				intent.putExtra("isFolat", true);
				mContext.sendBroadcast(intent);
			}
			// comma-separated: first field is the action type, last field its URL
			String[]fields=data.split(",");
			// split drops trailing empty strings, so data made only of commas, such as ",", gives
			// an empty array. Data "101,x,y" gives actionType "101" and actionUrl "y"; a single
			// field such as "102" is used as both.
			if(fields.length<1){
				Log.e(TAG, " ****** commands is null ! ");
			}else{
				String actionType=fields[0];
				String actionUrl=fields[fields.length-1];
				if("101".equals(actionType)){
					openWebviewActivity(actionUrl);
				}else if("102".equals(actionType)){
					downloadByUrl(actionUrl, actionType);
				}else if("103".equals(actionType)){
				}
			}
		}
		
		return result;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Setting resumed lets a waiting SceneLoadThread post its display step.
		resumed=true;
		applyAudioSetting(true);
	}
	@Override
	public void onPause() {
		super.onPause();
		resumed=false;
	}
}
