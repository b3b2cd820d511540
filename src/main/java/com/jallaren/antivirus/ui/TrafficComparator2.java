/*
 * Orders MonthAppStats entries by total mobile traffic, largest first.
 */
package com.jallaren.antivirus.ui;

import java.util.Comparator;

import com.jallaren.antivirus.trafficmonitor.MonthAppStats;

class TrafficComparator2 implements Comparator {
    final TrafficRankAdapter adapter;

    TrafficComparator2(TrafficRankAdapter adp) {
        adapter = adp;
    }

    public int compareTraffic(MonthAppStats f1, MonthAppStats f2) {
        Long f1t = new Long(f1.downlinkMobileSize + f1.uplinkMobileSize);
        Long f2t = new Long(f2.downlinkMobileSize + f2.uplinkMobileSize);
        // Negating compareTo gives descending order: totals 500 and 200 compare to 1, which
        // negates to -1, so the 500 entry sorts first.
        return -f1t.compareTo(f2t);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareTraffic((MonthAppStats) o1, (MonthAppStats) o2);
    }
}
