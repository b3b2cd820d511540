/*
 * Orders AppInfo entries by their application labels. The labels are loaded through the activity's
 * package manager on every comparison and compared with a Collator for Locale.CHINESE, so Chinese
 * labels follow that locale's collation. CollectAppInfoTask sorts each of its blocks with it.
 */
package com.jallaren.antivirus.packagemanager;

import com.jallaren.antivirus.whitelist.AppInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class LabelComparator2 implements Comparator {

	final CollectAppInfoTask scanTask;

	LabelComparator2(CollectAppInfoTask scanTask) {
		this.scanTask = scanTask;
	}

	public int compareByLabel(AppInfo lfs, AppInfo rhs) {
		String ln = lfs.getApplicationInfo().loadLabel(scanTask.activity.packageManager).toString();
		String rn = rhs.getApplicationInfo().loadLabel(scanTask.activity.packageManager).toString();
		return (Collator.getInstance(Locale.CHINESE)).compare(ln, rn);
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareByLabel((AppInfo) object1, (AppInfo) object2);
	}

}
