/*
 * Orders result items by apkName with a Chinese-locale Collator; if either name is null, the pair
 * compares as equal.
 */
package com.jallaren.antivirus.scan;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class ScanResultNameComparator implements Comparator {

	final ScanResult owner;

	ScanResultNameComparator(ScanResult owner) {
		this.owner = owner;
	}

	public int compareByName(AppItem m1, AppItem m2) {
		if (m1.apkName != null && m2.apkName != null) {
			return Collator.getInstance(Locale.CHINESE).compare(m1.apkName, m2.apkName);
		} else {
			return 0;
		}
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// Arguments that are not AppItem instances throw ClassCastException.
		return compareByName((AppItem) lhs, (AppItem) rhs);
	}
}
