/*
 * Comparator for CurrentNetApp's rows that ranks them by the mobile traffic in each uid's
 * DayAppStats, read from the activity's traffic store.
 */
package com.jallaren.antivirus.widget;

import com.jallaren.antivirus.settings.ProcessItem;
import com.jallaren.antivirus.trafficmonitor.DayAppStats;

import java.util.Comparator;

class TrafficComparator implements Comparator {
	final CurrentNetApp app;

	TrafficComparator(CurrentNetApp curNetApp) {
		app = curNetApp;
	}

	// Orders items by descending total traffic
	public int compareByTraffic(ProcessItem item1, ProcessItem item2) {
		// Two store queries per comparison, so sorting many rows means many queries.
		DayAppStats stat1 = app.trafficMonitor.queryDayAppStats(item1.uid,
				null);
		DayAppStats stat2 = app.trafficMonitor.queryDayAppStats(item2.uid,
				null);

		// Default -1 means item1 has more traffic; e.g. totals 500 and 200 give -1, so 500 sorts
		// first, and equal totals give 0.
		int result = -1;
		if ((stat1.downlinkMobileSize + stat1.uplinkMobileSize) < (stat2.downlinkMobileSize + stat2.uplinkMobileSize)) {
			result = 1;
		} else if ((stat1.downlinkMobileSize + stat1.uplinkMobileSize) == (stat2.downlinkMobileSize + stat2.uplinkMobileSize)) {
			result = 0;
		}
		return result;
	}

	public int compare(Object obj, Object obj1) {
		return compareByTraffic((ProcessItem) obj, (ProcessItem) obj1);
	}
}
