/*
 * One stored entry, read by reflection, so every public field must match a table column by name;
 * all fields are text except the local show count.
 */
package com.pelbelia.dynamic.sdk.model;

/**
 * A stored dynamic entry; DynamicDBUtil names each column as its field.
 */
public class DownloadDataInfo {
	public String cell_id;
	public String cell_package_name;
	public String clash_name;
	public String fix_white_sheet;
	public String fix_black_sheet;
	public String beg_time;
	public String end_time;
	public String display_times;
	public String display_time;
	public String display_weekday;
	public String use_pos;
	public String time_span;
	public String weight;
	public String package_md5;
	public String all_product_display;
	/**
	 * The only int field, read with getInt; the tests treat it as the shows so far, counted
	 * against display_times.
	 */
	public int local_display_num;
}
