/*
 * Robolectric tests of ShareHelper and XssLogger. The share test runs four rounds on one activity:
 * without the com.tencent.mm package a chooser carries a screenshot and text, and with that
 * package installed a dialog sends to it instead. shareFile with a missing file starts nothing and
 * logs, and a cache file that can't be written ends in a second log and no activity. The test
 * waits for each initialize's effect rather than checking at once.
 */
package com.xw.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.easy3d.core.JellyFishNativeWrapper;
import com.easy3d.core.wallpaper.E3dGLSurfaceView;
import com.pelbelia.dynamic.sdk.utils.Entries;
import com.xw.wallpaper.setting.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
	@Test
	public void sharesAScreenshotThroughAChooserOrTheDialog() throws Exception {
		final FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ShareHelper.initialize(a, new E3dGLSurfaceView(a), new JellyFishNativeWrapper(), "id", "Sea");
		Entries.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// getNextStartedActivity also takes the intent off the list, so later checks see only
		// newer starts.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		File tmp = new File(a.getExternalCacheDir(), "tmp.png");
		assertTrue(tmp.length() > 0);
		assertEquals(tmp.getPath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString().replace("file://", ""));
		// The text joins a fixed phrase, the given name followed by "live wallpaper", a link and
		// the package name as pid.
		assertEquals("Look at my wallpaper: Sea live wallpaper http://www.share-host.example/app/download.jsp?cid=4&&pid="
				+ a.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));

		PackageInfo mm = new PackageInfo();
		mm.packageName = "com.tencent.mm";
		// Installing this package turns the next share from a chooser into the dialog fragment.
		shadowOf(a.getPackageManager()).installPackage(mm);
		ShareHelper.initialize(a, new E3dGLSurfaceView(a), new JellyFishNativeWrapper(), "id", "Sea");
		Entries.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("sharedialogfragment") != null);
		DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("sharedialogfragment");
		// Item 0 must target that package with the same text as the chooser's send intent.
		shadowOf((AlertDialog) dialog.getDialog()).clickOnItem(0);
		Intent toMm = shadowOf(a).getNextStartedActivity();
		assertEquals("com.tencent.mm", toMm.getPackage());
		assertEquals(send.getStringExtra(Intent.EXTRA_TEXT), toMm.getStringExtra(Intent.EXTRA_TEXT));

		// This missing file must produce the first send2share log.
		ShareHelper.shareFile(new File(a.getCacheDir(), "missing.png"), "Sea", "");
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("file does not exists", ShadowLog.getLogsForTag("send2share").get(0).msg);

		tmp.delete();
		tmp.mkdir(); // the cache file can't be opened for writing
		// Writing the screenshot fails now, so this round must end in the second send2share log
		// and start nothing.
		ShareHelper.initialize(a, new E3dGLSurfaceView(a), new JellyFishNativeWrapper(), "id", "Sea");
		Entries.waitFor(() -> ShadowLog.getLogsForTag("send2share").size() == 2);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void xssLoggerLogsOnlyInDebug() {
		// With DEBUG false this writes nothing; DEBUG is static and shared by every test, so
		// finally sets it back.
		XssLogger.warn("hidden");
		AppSettings.DEBUG = true;
		try {
			XssLogger.warn("shown");
		} finally {
			AppSettings.DEBUG = false;
		}
		assertEquals(1, ShadowLog.getLogsForTag("xss").size());
		assertEquals("shown", ShadowLog.getLogsForTag("xss").get(0).msg);
	}
}
