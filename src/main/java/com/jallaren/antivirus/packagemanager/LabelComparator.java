/*
 * Orders AppInfo entries by their display labels, loaded through the autoboot activity's
 * PackageManager and compared with a Chinese-locale Collator.
 */
package com.jallaren.antivirus.packagemanager;

import com.jallaren.antivirus.whitelist.AppInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class LabelComparator implements Comparator {	
	final AutobootListLoader outer;	
	LabelComparator(AutobootListLoader outer) {
		this.outer = outer;
	}
	public int compareLabels(AppInfo obj1, AppInfo obj2) {
		String label1 = obj1.getApplicationInfo().loadLabel(outer.activity.packageManager).toString();
		String label2 = obj2.getApplicationInfo().loadLabel(outer.activity.packageManager).toString();
		Collator com = Collator.getInstance(Locale.CHINESE);
		return (com.compare(label1, label2));
	}
	
	@Override
	public int compare(Object a, Object b) {
		// Both arguments are cast, so the comparator works only on lists holding AppInfo objects;
		// anything else throws ClassCastException.
		return compareLabels((AppInfo)a, (AppInfo)b);
	}
}
