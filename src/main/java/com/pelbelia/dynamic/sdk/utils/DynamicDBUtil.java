/*
 * Opens the private database, creating the table on every open, then either reads all rows into
 * DownloadDataInfo objects by matching columns to fields or deletes one row by id. Each call opens
 * and closes its own connection, so no handle is shared between callers.
 */
package com.pelbelia.dynamic.sdk.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelbelia.dynamic.sdk.model.DownloadDataInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * The stored dynamic entries, one row each, in a table whose columns are named as the fields of
 * DownloadDataInfo.
 */
public class DynamicDBUtil {
	public static final String DB_NAME = "dynamic.db";
	public static final String TABLE = "dynamic_info";
	/**
	 * Every column except cell_id has a default, so an insert may supply only the id; as the
	 * primary key, cell_id rejects duplicates.
	 */
	private static final String SCHEMA = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ "cell_id TEXT PRIMARY KEY, cell_package_name TEXT NOT NULL DEFAULT '',"
			+ " clash_name TEXT NOT NULL DEFAULT '', fix_white_sheet TEXT NOT NULL DEFAULT '',"
			+ " fix_black_sheet TEXT NOT NULL DEFAULT '', beg_time TEXT NOT NULL DEFAULT '',"
			+ " end_time TEXT NOT NULL DEFAULT '', display_times TEXT NOT NULL DEFAULT '0',"
			+ " display_time TEXT NOT NULL DEFAULT '', display_weekday TEXT NOT NULL DEFAULT '127',"
			+ " use_pos TEXT NOT NULL DEFAULT '', time_span TEXT NOT NULL DEFAULT '0',"
			+ " weight TEXT NOT NULL DEFAULT '0', package_md5 TEXT NOT NULL DEFAULT '',"
			+ " all_product_display TEXT NOT NULL DEFAULT '0', local_display_num INTEGER NOT NULL DEFAULT 0)";

	static SQLiteDatabase open(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		// Runs on every open so the table exists before any query; IF NOT EXISTS leaves existing
		// rows alone.
		db.execSQL(SCHEMA);
		return db;
	}

	public static ArrayList<DownloadDataInfo> getAllDynamicInfo(Context context) {
		ArrayList<DownloadDataInfo> list = new ArrayList<DownloadDataInfo>();
		try (SQLiteDatabase db = open(context); Cursor c = db.query(TABLE, null, null, null, null, null, null)) {
			while (c.moveToNext()) {
				DownloadDataInfo info = new DownloadDataInfo();
				for (Field f : DownloadDataInfo.class.getFields()) {
					// Throws IllegalArgumentException when a public field has no column of its
					// name, so a new field needs a new column too.
					int i = c.getColumnIndexOrThrow(f.getName());
					// int fields are read with getInt; every other field takes the column as a
					// String.
					f.set(info, f.getType() == int.class ? (Object) c.getInt(i) : c.getString(i));
				}
				list.add(info);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return list;
	}

	/** Answers how many rows were deleted. */
	public static int deleteDynamicInfoById(String cellId, Context context) {
		try (SQLiteDatabase db = open(context)) {
			// An id that isn't stored deletes nothing and returns 0.
			return db.delete(TABLE, "cell_id=?", new String[] { cellId });
		}
	}
}
