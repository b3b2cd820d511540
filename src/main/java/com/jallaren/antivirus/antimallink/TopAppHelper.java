package com.jallaren.antivirus.antimallink;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Finds the application whose activity is in front.
 */
public class TopAppHelper {

	/** Package name of the top task's front activity, or "" when none is known. */
	public static String getTopPackageName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is asked for. On newer Android versions the list may hold only this
		// app's own tasks.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return "";
		}
		ComponentName top = tasks.get(0).topActivity;
		return top == null ? "" : top.getPackageName();
	}
}
