/*
 * One share target row: its icon, its label, and the package and activity to launch.
 */
package com.jallaren.antivirus;

import android.graphics.drawable.Drawable;

class ShareItem {
	Drawable icon;
	String label;
	String packageName;
	String activityName;

	final ShowShareListActivity activity;

	ShareItem(final ShowShareListActivity m) {
		activity = m;
	}
}
