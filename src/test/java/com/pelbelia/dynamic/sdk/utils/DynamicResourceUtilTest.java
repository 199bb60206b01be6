/*
 * Runs against the real table, folder and preferences under Robolectric, with a stub server on the
 * port SERVER names. It checks how DynamicResourceUtil.isDisplayable chooses, drops, deletes and
 * reports wallpaper entries. Entries writes each row with a matching file, so a single override
 * isolates the rule under test.
 */
package com.pelbelia.dynamic.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.pelbelia.dynamic.sdk.DynamicResourceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import stub.server.DynamicServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicResourceUtilTest {
	private final Context c = RuntimeEnvironment.getApplication();
	private final String pkg = c.getPackageName();
	private DynamicServer server;

	@Before
	public void startServer() throws Exception {
		// The port comes from SERVER, so reports reach this stub without extra settings.
		server = new DynamicServer(URI.create(DynamicResourceImpl.SERVER).getPort());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void showsAStoredEntry() throws Exception {
		// An entry with an empty use_pos is skipped for the wallpaper, and the default entry at
		// position 4 is chosen.
		Entries.add(c, "unplaced", "use_pos", "");
		Entries.add(c, "a");
		assertEquals("a", DynamicResourceUtil.isDisplayable(c, DynamicResourceUtil.RENDER_WALLPAPER, pkg).cell_id);
	}

	@Test
	public void eachRuleDropsAnEntry() throws Exception {
		Calendar now = Calendar.getInstance();
		// Minutes since midnight, e.g. 630 at 10:30; before noon (under 720) the window 1000-1439
		// is still ahead, and after noon 0-400 has passed.
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// Each pair breaks one rule: a white list without the app, a black list with it, a start
		// after now, an end before now, a window away from now, no weekday, another position, and
		// a time_span after a show just recorded.
		String[][] drops = { { "fix_white_sheet", ",other.app," }, { "fix_black_sheet", "," + pkg + "," },
				{ "beg_time", "2098-01-01 00:00:00" }, { "end_time", "2001-01-01 00:00:00" },
				{ "display_time", minute < 720 ? "1000-1439" : "0-400" }, { "display_weekday", "0" },
				{ "use_pos", "3" }, { "time_span", "3600" } };
		DynamicPrefers.saveLastDisplayTime(c, "pkg.x", System.currentTimeMillis());
		for (String[] drop : drops) {
			Entries.add(c, "x", drop);
			assertNull(drop[0], DynamicResourceUtil.isDisplayable(c, DynamicResourceUtil.RENDER_WALLPAPER, pkg));
			// Deletes the row so the next case stands alone; the next add rewrites the file.
			DynamicDBUtil.deleteDynamicInfoById("x", c);
		}
		// A white list that names the app lets the entry show.
		Entries.add(c, "x", "fix_white_sheet", ",other.app," + pkg + ",");
		assertEquals("x", DynamicResourceUtil.isDisplayable(c, DynamicResourceUtil.RENDER_WALLPAPER, pkg).cell_id);
	}

	@Test
	public void theLightestEntryWins() throws Exception {
		// Weight 2 is chosen over weight 5.
		Entries.add(c, "heavy", "weight", "5");
		Entries.add(c, "light", "weight", "2");
		assertEquals("light", DynamicResourceUtil.isDisplayable(c, DynamicResourceUtil.RENDER_WALLPAPER, pkg).cell_id);
	}

	@Test
	public void aMissingOrAlteredFileGivesNull() throws Exception {
		File file = Entries.add(c, "a");
		// The stored hash no longer matches the file's content.
		Files.write(file.toPath(), "altered".getBytes("UTF-8"));
		assertNull(DynamicResourceUtil.isDisplayable(c, DynamicResourceUtil.RENDER_WALLPAPER, pkg));
		// A missing file also gives null.
		file.delete();
		assertNull(DynamicResourceUtil.isDisplayable(c, DynamicResourceUtil.RENDER_WALLPAPER, pkg));
	}

	@Test
	public void usedUpAndClashingEntriesAreDeletedAndReported() throws Exception {
		// Three shows out of three means this entry is used up.
		File used = Entries.add(c, "used", "display_times", "3", "local_display_num", "3");
		File clash = Entries.add(c, "clash", "clash_name", "com.other.app");
		PackageInfo other = new PackageInfo();
		other.packageName = "com.other.app";
		// Installing the clash_name package makes the second entry clash.
		shadowOf(c.getPackageManager()).installPackage(other);

		assertNull(DynamicResourceUtil.isDisplayable(c, DynamicResourceUtil.RENDER_WALLPAPER, pkg));
		assertFalse(used.exists());
		assertFalse(clash.exists());
		assertTrue(DynamicDBUtil.getAllDynamicInfo(c).isEmpty());
		// Reports go out on their own threads, so the test waits for both.
		Entries.waitFor(() -> server.reports.size() == 2);
		Map<String, String> ciByType = new HashMap<>();
		for (DynamicServer.Report r : server.reports) {
			assertTrue(r.signed);
			ciByType.put(r.type, r.ci);
		}
		// Type 2 carries the used-up entry with its show count, and type 3 the clashing one with
		// 0.
		assertEquals("used:3", ciByType.get("2"));
		assertEquals("clash:0", ciByType.get("3"));
	}

	@Test
	public void foldersExist() {
		for (String folder : new String[] { DynamicResourceUtil.getDynamicFolder(c),
				DynamicResourceUtil.getLockScreenFolder(c), DynamicResourceUtil.getPreviewFolder(c),
				DynamicResourceUtil.getSplashFolder(c), DynamicResourceUtil.getWallpaperFolder(c) }) {
			// The check needs each getter call to leave its folder existing as a directory.
			assertTrue(folder, new File(folder).isDirectory());
		}
	}
}
