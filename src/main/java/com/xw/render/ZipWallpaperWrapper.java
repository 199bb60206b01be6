/*
 * Renders a guide scene packaged in the app's resource zip. It ignores network responses and
 * dynamic scene removal, and creates the scene once the GL surface is created.
 */
package com.xw.render;

import android.content.Context;
import android.os.Handler;

import com.easy3d.core.SceneSettingItem;
import com.easy3d.core.util.ContextUtils;
import com.pelbelia.dynamic.sdk.XWRequest;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ZipWallpaperWrapper extends BaseWrapper{
	public ZipWallpaperWrapper(Context context, Handler handler) {
		super(context, handler,false);
	}
	@Override
	public void initSettingItem(){
		super.initSettingItem();
		SceneSettingItem item=new SceneSettingItem();
		item.type="Zip";
		item.path= ContextUtils.getResourcePath(mContext);
		item.sceneFile="assets"+File.separator+"guide_data"+File.separator+"scene.xml";
		mSettingItem=item;
	}
	@Override
	protected void responseSuccessed(XWRequest request, String url,
			String content) {
	}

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
	public String onCommand(int command, String data){
		handler.sendEmptyMessage(1);
		return super.onCommand(command, data);
	}
}
