/*
 * Checks intent descriptions passed in as strings by the hub it registers with. When one points to
 * removing this app, it starts the uninstall protection activity and returns true to mark the
 * intent as intercepted. It checks two routes: a delete action naming this package, and the
 * Settings activity launched from history while an uninstall is pending and the top activity is
 * the uninstaller or app details screen. pendingUninstall carries state between calls, so the
 * order of intents matters.
 */
package com.jallaren.antivirus.services;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.uninstall.UninstallProtectActivity;
import com.jallaren.system.AppWatchHub;
import com.jallaren.system.IntentInterceptor;

import java.util.List;

public class UninstallProtectMonitor implements IntentInterceptor {

	private Context context;
	private boolean pendingUninstall = false;
	private ActivityManager activityManager;

	public UninstallProtectMonitor(Context context) {
		this.context = context;
		activityManager = (ActivityManager) this.context
				.getSystemService(Context.ACTIVITY_SERVICE);
	}

	private static final String KEY_ACTION = "act=";
	private static final String ACTION_DELETE = KEY_ACTION
			+ Intent.ACTION_DELETE;

	private static final String KEY_FLAG = "flg=";
	private static final String PREFIX_HEX = "0x";
	/**
	 * Same bit as Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY.
	 */
	private static final int FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY = 0x100000;

	private static final String KEY_COMPONENT = "cmp=";
	private static final String ACTIVITY_SETTING = KEY_COMPONENT
			+ "com.android.settings/.Settings";

	/**
	 * Parses the flag digits as hex, and text that cannot be parsed gives false. For example,
	 * "10100000" is 0x10100000, which has bit 0x100000 set, so the result is true.
	 */
	private boolean isFlagSet(String flag) {
		boolean ret = false;
		try {
			int value = Integer.parseInt(flag, 16);
			if ((value & FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
				ret = true;
			}
		} catch (Exception ignore) {
		}

		return ret;
	}

	private boolean handleUninstallIntent(String intentString) {
		if (intentString.contains(ACTION_DELETE)) {
			// A delete aimed at another package clears the pending mark and lets the intent
			// through.
			if (!intentString.contains("dat=package:" + context.getPackageName())) {
				pendingUninstall = false;
				return false;
			}

			pendingUninstall = true;

			// While uninstalling is false, every delete of this package is blocked. Once it is
			// true, only the package installer's uninstaller activity is still blocked.
			if (!UninstallProtectActivity.uninstalling) {
				Intent intent = UninstallProtectActivity
						.createIntent(context);
				context.startActivity(intent);
				return true;
			}

			if (intentString
					.contains("com.android.packageinstaller/.UninstallerActivity")) {
				Intent intent = UninstallProtectActivity
						.createIntent(context);
				context.startActivity(intent);
				return true;
			}

			return false;
		}

		int pos = intentString.indexOf(ACTIVITY_SETTING);
		if (pos == -1) {
			return false;
		}

		int pos_f = intentString.indexOf(KEY_FLAG + PREFIX_HEX);
		// Takes the hex digits between flg=0x and the next space. For example, "flg=0x10100000
		// cmp=..." gives "10100000".
		String flag = intentString.substring(pos_f + (KEY_FLAG + PREFIX_HEX).length());
		int f_end = flag.indexOf(" ");
		flag = flag.substring(0, f_end);
		if (!isFlagSet(flag)) {
			return false;
		}

		List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
		if (taskList == null || taskList.isEmpty()) {
			return false;
		}
		ActivityManager.RunningTaskInfo info = taskList.get(0);
		// Settings reopened from history counts only after a delete of this package was seen, and
		// only if the uninstaller or app details screen is on top.
		if (pendingUninstall
				&& (info.topActivity
						.getClassName()
						.equals("com.android.packageinstaller.UninstallerActivity") 
		|| info.topActivity
						.getClassName()
						.equals("com.android.settings.applications.InstalledAppDetails"))) {
			Intent shout =  UninstallProtectActivity
					.createIntent(context);
			context.startActivity(shout);
			return true;
		}

		return false;
	}

	@Override
	public int getPriority() {
		return 120;
	}

	@Override
	public boolean interceptIntent(String intentString) {
		return handleUninstallIntent(intentString);
	}

	public void register() {
		AppWatchHub
				.getInstance(context).addInterceptor(this);
	}

	public void unregister() {
		AppWatchHub
				.getInstance(context).removeInterceptor(this);
	}
}
