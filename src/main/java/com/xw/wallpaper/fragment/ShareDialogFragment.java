/*
 * newInstance stores the share values as fragment arguments, so they survive the fragment being
 * recreated. onCreateDialog keeps only the listed apps that are installed and shows their labels.
 * A click sends the saved file and the text to the chosen app.
 */
package com.xw.wallpaper.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.xw.utils.AppShareUtils;
import com.xw.wallpaper.model.AppInfoItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the installed ones of the share apps; picking one sends the image and the text to it.
 */
public class ShareDialogFragment extends DialogFragment {
	/**
	 * Package names of the offered apps, in dialog order.
	 */
	static final String[] APPS = { "com.tencent.mm", "com.sina.weibo" };

	public static ShareDialogFragment newInstance(String filePath, String descStr, String shareUrl, String shareTitle) {
		Bundle args = new Bundle();
		args.putString("filePath", filePath);
		args.putString("descStr", descStr);
		args.putString("shareTitle", shareTitle);
		ShareDialogFragment fragment = new ShareDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final ArrayList<AppInfoItem> apps = new ArrayList<AppInfoItem>();
		for (String app : APPS) {
			AppInfoItem item = AppShareUtils.getAppInfo(getActivity(), app);
			if (item != null) {
				apps.add(item);
			}
		}
		// labels and apps share indexes, so the clicked position picks the app at the same index;
		// with none installed the list is empty.
		String[] labels = new String[apps.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = apps.get(i).label;
		}
		final Bundle args = getArguments();
		return new AlertDialog.Builder(getActivity()).setTitle(args.getString("shareTitle"))
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// setPackage sends the intent to that app alone, skipping the chooser.
						startActivity(AppShareUtils.sendIntent(Uri.fromFile(new File(args.getString("filePath"))),
								args.getString("descStr")).setPackage(apps.get(which).packageName));
					}
				}).create();
	}
}
