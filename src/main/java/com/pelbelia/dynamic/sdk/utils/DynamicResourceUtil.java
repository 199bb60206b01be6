/*
 * Selects which downloaded dynamic resource, if any, should be shown on a given screen, and
 * supplies the folder paths where each kind of resource is stored. isDisplayable reads every
 * stored record and runs it through a chain of filters: the installed-app clash check, the package
 * white and black lists, the begin and end dates, the daily minute windows with the display-count
 * cap, the weekday bitmask, the use_pos bitmask, and the per-package cool-down. The survivors are
 * sorted by weight and one is picked from the lowest-weight group. Records dropped for a clash or
 * for reaching their count cap are deleted together with their package file, and a completion
 * report is sent to the server.
 */
package com.pelbelia.dynamic.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.pelbelia.dynamic.sdk.DynamicResourceImpl;
import com.pelbelia.dynamic.sdk.XWRequest;
import com.pelbelia.dynamic.sdk.model.DownloadDataInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class DynamicResourceUtil {

	/**
	 * Subfolder names joined under external storage roots by the folder getters below.
	 */
	private static String FOLDER_LOCKSCREEN = "lockscreen";
	private static String FOLDER_WALLPAPER = "wallpaper";
	private static String FOLDER_PREVIEW = "preview";
	private static String FOLDER_SPLASH = "splash";
	private static String FOLDER_DYNAMIC = "dynamic";
	private static String FOLDER_XIANGWEN = "com.xiangwen";
	
	/**预览界面*/
	public static final int RENDER_PREVIEW = 1;
	/**锁屏*/
	public static final int RENDER_LOCKSCREEN = 2;
	/**壁纸*/
	public static final int RENDER_WALLPAPER = 4;
	/**启动页*/
	public static final int RENDER_SPLASH = 8;
	
	/**
	 * True only when an installed package's name equals packageName exactly.
	 */
	private static boolean existsApp(Context context, String packageName){
		// Scans the full installed package list, so each call costs one package manager query.
		if (context == null) {
			return false;
		}
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		PackageManager manager = context.getPackageManager();
		if (manager == null) {
			return false;
		}
		List<PackageInfo> pkgs = manager.getInstalledPackages(0);
		for (int i = 0; i < pkgs.size(); i++) {
			PackageInfo pi = pkgs.get(i);
			if (pi.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}
	
	/**获取动态内容存放目录*/
	public static String getDynamicFolder(Context context){
		
		File folder = null;
		// The app-specific external files folder is only the fallback, used when no shared
		// external storage directory is returned.
		String sdCard = context.getExternalFilesDir("") + File.separator + FOLDER_DYNAMIC;
		
		File sdCardDir = Environment.getExternalStorageDirectory();
		if (sdCardDir != null) {
			sdCard = sdCardDir.getAbsolutePath() + File.separator + FOLDER_XIANGWEN + File.separator + FOLDER_DYNAMIC;
		}
		
		folder = new File(sdCard);
		// Creates the folder on first use so callers can write into the returned path directly.
		if (!folder.exists()) {
			folder.mkdirs();
		}

		return folder.getAbsolutePath();
	}
	
	/**获取锁屏界面资源目录*/
	public static String getLockScreenFolder(Context context){
		File folder = null;
		
		String sdCard = context.getExternalFilesDir("") + File.separator + FOLDER_LOCKSCREEN;
		
		folder = new File(sdCard);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		return folder.getAbsolutePath();
	}
	
	/**获取预览界面资源目录*/
	public static String getPreviewFolder(Context context){
		File folder = null;
		
		String sdCard = context.getExternalFilesDir("") + File.separator + FOLDER_PREVIEW;
		
		MLog.w(" ********  preview resource file="+sdCard);
		
		folder = new File(sdCard);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		return folder.getAbsolutePath();
	}
	
	/**获取启动页界面资源目录*/
	public static String getSplashFolder(Context context){
		File folder = null;
		
		String sdCard = context.getExternalFilesDir("") + File.separator + FOLDER_SPLASH;
		
		MLog.w(" ********  splash resource file="+sdCard);
		
		folder = new File(sdCard);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		return folder.getAbsolutePath();
	}
	
	/**获取壁纸资源目录*/
	public static String getWallpaperFolder(Context context){
		File folder = null;
		
		String sdCard = context.getExternalFilesDir("") + File.separator + FOLDER_WALLPAPER;
		
		MLog.w(" ********  dynamic resource file="+sdCard);
		
		folder = new File(sdCard);
		if (!folder.exists()) {
			folder.mkdirs();
		}

		return folder.getAbsolutePath();
	}

	/**判断动态生效时间段*/
	private static boolean handleEffectiveTime(String displayTime){
		ArrayList<String> sList = new ArrayList<String>();
		ArrayList<String> eList = new ArrayList<String>();

		MLog.w("DynamicResourceUtil------>displayTime:"+displayTime);

		if (!TextUtils.isEmpty(displayTime)) {
			// Expects comma-separated "start-end" pairs in minutes since midnight, for example
			// "480-600, 1200-1320"; a part without exactly one hyphen is skipped.
			String[] time = displayTime.split(",");
			for (String s : time) {
				String[] temp = s.trim().split("-");
				if (temp.length == 2) {
					sList.add(temp[0]);
					eList.add(temp[1]);
				}
			}

			Calendar cal = Calendar.getInstance();
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			int minute = cal.get(Calendar.MINUTE);

			// At 08:30 this gives 8*60+30 = 510, which falls inside 480-600, so the example above
			// returns true.
			long currMinute = hour * 60 + minute;

			MLog.w("DynamicResourceUtil------>hour:"+hour+ "|| minute:"+minute);
			MLog.w("DynamicResourceUtil------>currMinute:"+ currMinute);

			int len = sList.size();
			for (int i = 0; i < len; i++) {
				long min = Long.parseLong(sList.get(i));
				long max = Long.parseLong(eList.get(i));
				// Both bounds are inclusive, so a window of "600-600" matches for the whole minute
				// 10:00.
				if (currMinute >= min && currMinute <= max) {
					return true;
				}
			}
		} else {
			Log.e("DynamicResourceUtil", " ****** displayTime is null ! ");
			return false;
		}
		return false;
	}
	
	/**处理动态生效显示日期*/
	private static boolean handleEffectiveWeekday(String weekday){
		int dweek = Integer.parseInt(weekday);
		
		Calendar cal = Calendar.getInstance();
		
		// Calendar numbers Sunday as 1 and Saturday as 7; this remaps to Monday=1 through
		// Sunday=7.
		int dayForWeek = 0;  
		if (cal.get(Calendar.DAY_OF_WEEK) == 1) {  
		    dayForWeek = 7;  
		} else {  
			dayForWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;  
		}  
		
		MLog.w("========dweek:"+ dweek + ", dayForWeek:"+dayForWeek);
		
		MLog.w("========1>>dweek:"+ Integer.toBinaryString(1 << dayForWeek));
		MLog.w("========1>>dweek:"+ (dweek & (1 << (dayForWeek - 1))));
		
		// Bit (day-1) of the weekday value stands for that day, so Monday is bit 0 and Sunday is
		// bit 6. For example, "31" (binary 11111) covers Monday to Friday; on Saturday the test is
		// 31 & 32 = 0, so it returns false.
		if ((dweek & (1 << (dayForWeek - 1))) != 0 ) {
			
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the chosen record, or null when no record passes every filter or when the chosen
	 * record's package file is missing or fails its MD5 check. displayInt is one of the RENDER_*
	 * bit flags, and pckName is matched against the white and black lists.
	 */
	public static DownloadDataInfo isDisplayable(Context context, int displayInt, String pckName){
		
		Random ran = new Random(System.currentTimeMillis());
		/**获取资源所在目录*/
		String dynamicFolderPath = getDynamicFolder(context);
		ArrayList<DownloadDataInfo> downloadDataInfoList = DynamicDBUtil.getAllDynamicInfo(context);
		
		List<DownloadDataInfo> temp = new ArrayList<DownloadDataInfo>();

		DownloadDataInfo dd = null;
		
		if (downloadDataInfoList == null || downloadDataInfoList.size() == 0) {
			
			Log.e("DynamicResourceUtil", " ********  dynamic resource info is empty!");
			
			return dd;
		}
		
		for (DownloadDataInfo downloadDataInfo : downloadDataInfoList) {
			if (!TextUtils.isEmpty(downloadDataInfo.clash_name) && existsApp(context, downloadDataInfo.clash_name)) {
				
				// A record whose clash_name package is installed is removed for good and reported
				// with type "3".
				DynamicDBUtil.deleteDynamicInfoById(downloadDataInfo.cell_id, context);
				File file = new File(dynamicFolderPath, downloadDataInfo.cell_package_name);
				if (file.exists()) {
					file.delete();
				}
				launchRequestDownloadOver(context, downloadDataInfo.cell_id, downloadDataInfo.local_display_num, "3");
				continue;
			}
			
			// A list longer than two characters counts as present, and entries are matched as
			// ",name,", so the list must be comma-wrapped, as in ",a.b,c.d,". When a white list is
			// present, the black list is not consulted.
			if (downloadDataInfo.fix_white_sheet.length() > 2) {
				if (!downloadDataInfo.fix_white_sheet.contains(","+pckName+",")) {
					MLog.w(" ******** fix_white_sheet not contains");
					continue;
				}
			}else if (downloadDataInfo.fix_black_sheet.length() > 2) {
				if (downloadDataInfo.fix_black_sheet.contains(","+pckName+",")) {
					MLog.w(" ******** fix_black_sheet contains");
					continue;
				}
			}
			
			/**判断资源展示起始时间*/
			if (isEffectiveTime(downloadDataInfo.beg_time, downloadDataInfo.end_time)) {
				// Each filter stage fills one list from the other and then clears the source, so
				// the two lists take turns as input and output.
				temp.add(downloadDataInfo);
			}
		}
		if (temp == null || temp.size() == 0) {
			
			Log.e("DynamicResourceUtil", " ********  dynamic resource info does not in begin and end time!!");
			
			return dd;
		}
		downloadDataInfoList.clear();
		
		for (DownloadDataInfo downloadDataInfo : temp) {
			int display_times = Integer.parseInt(downloadDataInfo.display_times);
			
			MLog.w("DynamicResourceUtil ********  downloadDataInfo.display_times=="+display_times);
			// A display_times of 0 means no cap. Otherwise, with display_times 5 and
			// local_display_num 5, the record's file and database row are deleted.
			if (handleEffectiveTime(downloadDataInfo.display_time)) {
				/**处理动态显示次数*/
				if (display_times == 0 || display_times > downloadDataInfo.local_display_num) {
					downloadDataInfoList.add(downloadDataInfo);
				}else {
					File file = new File(dynamicFolderPath, downloadDataInfo.cell_package_name);
					if (file.exists()) {
						file.delete();
					}
					int result = DynamicDBUtil.deleteDynamicInfoById(downloadDataInfo.cell_id, context);
					// The report with type "2" is sent only when exactly one row was deleted.
					if (result == 1) {
						launchRequestDownloadOver(context, downloadDataInfo.cell_id, downloadDataInfo.local_display_num, "2");
					}
					
					Log.e("DynamicResourceUtil", " ********  the number of more than show!!");
				}
			}else {
				
				Log.e("DynamicResourceUtil", " ********  dynamic resource info does not in effective time!!");
			}
		}
		
		if (downloadDataInfoList == null || downloadDataInfoList.size() == 0) {
			
			return dd;
		}
		temp.clear();
		
		for (DownloadDataInfo downloadDataInfo : downloadDataInfoList) {
			
			if (handleEffectiveWeekday(downloadDataInfo.display_weekday)) {
				temp.add(downloadDataInfo);
			}
		}
		if (temp == null || temp.size() == 0) {
			
			Log.e("DynamicResourceUtil", " ********  dynamic resource info does not in effective weekday!!");
			
			return dd;
		}
		downloadDataInfoList.clear();
		
		for (DownloadDataInfo downloadDataInfo : temp) {
			if (!TextUtils.isEmpty(downloadDataInfo.use_pos)) {
				
				// A use_pos that cannot be parsed stays 0, so it matches no flag and the record is
				// skipped.
				int usePos = 0;
				try {
					usePos = Integer.parseInt(downloadDataInfo.use_pos);
				} catch (Exception e) {
					e.printStackTrace();
				}
				MLog.w("displayInt:"+usePos +"-----(displayInt & type):"+(usePos & displayInt));
				// With use_pos 6 (lock screen plus wallpaper), a displayInt of 4 gives 4 and the
				// record is kept, while a displayInt of 1 gives 0 and the record is dropped.
				if ((usePos & displayInt) == 0) {
					
					MLog.w("DynamicResourceUtil ********  dynamic resource dose not display on (1、闪屏\r\n2、预览界面\r\n3、锁屏\r\n4、壁纸):"+displayInt);
					
					continue;
				}else{
					downloadDataInfoList.add(downloadDataInfo);
				}
			}else {
				
				continue;
			}
		}
		if (downloadDataInfoList == null || downloadDataInfoList.size() == 0) {
			
			Log.e("DynamicResourceUtil", " ********  dynamic resource info does not in effective pos!!");
			
			return dd;
		}
		temp.clear();
		
		for (DownloadDataInfo downloadDataInfo : downloadDataInfoList) {
			long lastDate = DynamicPrefers.getLastDisplayTime(context, downloadDataInfo.cell_package_name);
			long currDate = System.currentTimeMillis();
			long time_span = 0;
			
			if (!TextUtils.isEmpty(downloadDataInfo.time_span)) {
				try {
					time_span = Long.parseLong(downloadDataInfo.time_span);
				} catch (Exception e) {
				}
			}
			// time_span is in seconds. With time_span "3600", a package last shown at time T
			// becomes eligible again from T + 3,600,000 ms. An unparseable value counts as 0.
			if (currDate >= (lastDate + time_span*1000)) {
				
				MLog.w("time_span"+downloadDataInfo.time_span);
		
				temp.add(downloadDataInfo);
			}
		}
		if (temp == null || temp.size() == 0) {
			
			Log.e("DynamicResourceUtil", " ********  dynamic resource info does not in time span!!");
			
			return dd;
		}
		/**根据权重排序*/ 
		Collections.sort(temp, new Comparator<DownloadDataInfo>() {
			
			// Sorts by numeric weight in ascending order, so the lowest weight comes first.
			@Override
			public int compare(DownloadDataInfo lhs, DownloadDataInfo rhs) {
				
				if(Integer.parseInt(lhs.weight)-Integer.parseInt(rhs.weight)>0){
					return 1;
				}else if (Integer.parseInt(lhs.weight)-Integer.parseInt(rhs.weight)==0){
					return 0;
				}else{
					return -1;
				}
			}
		});
		
		// Counts the records whose weight string equals the first record's weight. For weights 1,
		// 1, 3 this gives 2, so the choice is made between index 0 and index 1.
		int showDynamic = 1;
		
		if (temp.size() > 1) {
			/**统计与首项权重相同的资源数量*/
			for (int i = 1; i < temp.size(); i++) {
				if (temp.get(i).weight.equals(temp.get(0).weight)) {
					showDynamic++;
				}
			}
		}
		
		if (showDynamic > 1) {
			int index = ran.nextInt(showDynamic);
			int lastIndex = DynamicPrefers.getIndex(context);
			// If the random index matches the previously saved index, it is drawn once more; the
			// second draw may still match.
			if (index == lastIndex) {
				index = ran.nextInt(showDynamic);
			}
			dd = temp.get(index);
			DynamicPrefers.saveIndex(context, index);
		}else {
			dd = temp.get(0);
		}
		
		if (dd == null) {
			
			return dd;
		}
		File file = new File(dynamicFolderPath, dd.cell_package_name);
		
		if (!file.exists()) {
			// Stamping the display time here means the time_span cool-down also delays the next
			// attempt for a package that is missing or fails its MD5 check.
			DynamicPrefers.saveLastDisplayTime(context, dd.cell_package_name, System.currentTimeMillis());

			MLog.w("DynamicResourceUtil"+ "********  dynamic resource dose not downloaded!!");
			
			return null;
		}else {
			/**动态校验md5*/
			if (!MD54File.checkMD5(dd.package_md5, file)) {
				MLog.w("DynamicResourceUtil ********  dynamic's md5 not is the same!!");
				DynamicPrefers.saveLastDisplayTime(context, dd.cell_package_name, System.currentTimeMillis());
				return null;
			}
		}
		
		return dd;
	}
	
	/**判断资源显示时间起始*/
	private static boolean isEffectiveTime(String startTime, String endTime){
		if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
			Log.e("DynamicResourceUtil", " ****** effective time is null ! ");
			
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		// Formatting and then re-parsing the current time drops milliseconds, so all three values
		// are compared at one-second precision with inclusive bounds; a parse error returns false.
		String current_t = format.format(new Date());
		try {
			long current_time = format.parse(current_t).getTime();
			long start = format.parse(startTime).getTime();
			long end = format.parse(endTime).getTime();
			MLog.w("------>current_time:"+current_time+"||start:"+start + "||end:"+end);
			/**判断展示时间段*/
			if (current_time >= start && current_time <= end) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	private static void launchRequestDownloadOver(Context context, String package_id, int display_num, String type){
		/**向服务器上报资源结束状态*/
		String productusertoken = DynamicPrefers.getProductusertoken(context, 1);
		
		// Falls back to a fixed token when none is stored, so the report is still sent.
		if (TextUtils.isEmpty(productusertoken)) {
			productusertoken = "YOUR_DEFAULT_TOKEN";
		}
		
		// Starts from the base report URL in DynamicResourceImpl and appends each query parameter
		// in a fixed order.
		StringBuilder url=new StringBuilder(DynamicResourceImpl.CELL_UP_DOWNLOAD_OVER);
		url.append("&apk=").append(context.getPackageName());
		url.append("&token=").append(productusertoken);
		url.append("&vno=").append(DynamicResourceImpl.getVersionCode(context));
		url.append("&vnm=").append(DynamicResourceImpl.getVersionName(context));
		url.append("&info=").append(DynamicResourceImpl.PHONE_INFO.replace(" ", ""));
		url.append("&appkey=").append(DynamicResourceImpl.getMetaOfApplication(context, "XW_APP_KEY"));
		url.append("&ct=").append(DynamicResourceImpl.getMetaOfApplication(context, "UMENG_CHANNEL"));
		url.append("&imsi=").append(DynamicResourceImpl.getSubscriberId(context));
		url.append("&sn=").append(DynamicResourceImpl.getDeviceID(context));
		url.append("&ts=").append(System.currentTimeMillis());
		url.append("&wl=").append(DynamicResourceImpl.isWifiConnected(context));
        url.append("&la=").append(DynamicResourceImpl.getLocale());
        url.append("&cv=").append(DynamicResourceImpl.getIntMetaOfApplication(context, "DYNAMICSDK_VERSION"));
        url.append("&type=").append(type);
        url.append("&sdk_vcd=").append(DynamicResourceImpl.getIntMetaOfApplication(context, "WPSDK_VESIONCODE"));
        // ci carries the resource id and its local display count, for example "17:5".
        url.append("&ci=").append(package_id+":"+display_num);
		
		// The signature is computed over the URL built so far, so sk must be appended last and
		// nothing may be added after it.
		String sign=UrlEncoder.encoder(url.toString());
		
		url.append("&sk=").append(sign);
		XWRequest mRequest = new XWRequest(url.toString() , null);
		mRequest.executeGet();
	}
}
