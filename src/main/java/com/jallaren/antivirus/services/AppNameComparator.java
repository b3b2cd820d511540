/*
 * Orders ProcessItem objects by display label, using a Chinese-locale Collator, so labels follow
 * that locale's collation rules instead of raw UTF-16 code order.
 */
package com.jallaren.antivirus.services;

import android.content.Context;

import com.jallaren.antivirus.settings.ProcessItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class AppNameComparator implements Comparator{

	final Context context;

	AppNameComparator(Context ctx) {
		context = ctx;
	}

	public int compareByName(ProcessItem aString, ProcessItem bString) {
		String a = aString.getLabel(context);
		String b = bString.getLabel(context);
		// A new collator is fetched on every comparison, and compare throws ClassCastException for
		// arguments that are not ProcessItem.
		Collator cmp = Collator.getInstance(Locale.CHINESE);
		return cmp.compare(a, b);
	}

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareByName((ProcessItem) obj1, (ProcessItem) obj2);
	}

}
