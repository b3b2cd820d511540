/*
 * Helpers for reacting to detected viruses: a sound alert, a check for whether the app's version
 * changed, and showVirusList, which fills in app names and APK paths, logs each detection, opens
 * the MonitorVirusTip confirmation screen and posts a notification. isEnabled always returns
 * false.
 */
package com.jallaren.antivirus.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.scan.MonitorVirusTip;
import com.jallaren.antivirus.scan.ResultEntry;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.Logger;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

/**
 * Notify mechanisms for detected viruses.
 * 
 */
public class VirusNotifier {

	public static boolean isEnabled() {
		return false;
	}

	/**
	 * A new MediaPlayer is created on each call; any failure while loading or starting the sound
	 * is only printed.
	 */
	public static void playAlertSound(Context context) {

		MediaPlayer mp = null;

		if (mp == null) {
			mp = new MediaPlayer();
		}
		try {
			Uri notify = Uri.parse("android.resource://"
					+ context.getResources().getResourcePackageName(R.raw.points)
					+ "/2131099659");
			mp.setDataSource(context.getApplicationContext(), notify);
			mp.prepare();
			mp.setLooping(false);
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * True if a positive old version code is stored; otherwise true only when a non-zero stored
	 * current code differs from the installed package's versionCode. For example, old 0, stored
	 * 22272 and installed 22272 give false. If the package lookup fails, the installed code stays
	 * 0, so a stored 22272 gives true.
	 */
	public static boolean isVersionChanged(Context c) {
	
		int oldVersionCode = AppSettings.getOldVersionCode(c);
		int newVersionCode = AppSettings.getCurrentVersionCode(c);
		int currentVersionCode = 0;
		boolean result = false;
		String rm = "com.nqmobile.antivirus20.retail";

		try {
			currentVersionCode = c.getPackageManager().getPackageInfo(rm, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Logger.logDebug("AVService", "oldVersionCode:" + oldVersionCode + " currentVersionCode:" + newVersionCode +
				" versionCode:" + currentVersionCode);

		if (oldVersionCode > 0)
			result = true;
		else if (newVersionCode != 0) {
			if (currentVersionCode != newVersionCode)
				result = true;
		}
		return result;
	}
	
	/**
	 * An empty list does nothing. For each installed entry, the label and public source path
	 * replace appName and apkPath. For a missing package the exception is printed and the entry
	 * keeps its old values, but it is still logged.
	 */
	public static void showVirusList(final Context ctx, ArrayList list) {
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				// Get apk name.
				PackageManager pm = ctx.getPackageManager();
				ResultEntry entry = ((ResultEntry) list.get(i));
				
				try {
					PackageInfo info = pm.getPackageInfo(
							((ResultEntry) list.get(i)).packageName, 0);
					entry.appName = info.applicationInfo.loadLabel(pm).toString();
					entry.apkPath = info.applicationInfo.publicSourceDir;
				} catch (PackageManager.NameNotFoundException nnfe) {
					nnfe.printStackTrace();
				}
				
				LogWriter.write(110,
						entry.packageName, entry.appName, "", ctx.getFilesDir().getPath());
			}
			
			// Show confirm dialog.
			Intent intent = new Intent(ctx, MonitorVirusTip.class);
			// NEW_TASK is needed to start an activity from a non-activity context;
			// EXCLUDE_FROM_RECENTS keeps the tip out of the recent-tasks list.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			intent.putExtra("viruscount", list.size());
			// The list goes in as a Serializable extra, so its ResultEntry objects must be
			// serializable for the intent to be delivered.
			intent.putExtra("virusInfoList", list);
			intent.putExtra("isFromProtection", true);
			intent.putExtra("type", 2);
			ctx.startActivity(intent);
			
			TrafficNotifier.setTrafficIntentAndNotify(ctx, null, ctx.getString(R.string.text_monitor_virus_scan_tip, list.size()), true);
		}
	}
}
