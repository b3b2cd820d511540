/*
 * Orders DayAppStats by uplink plus downlink mobile bytes, largest first. The sign of
 * Long.compareTo is flipped for descending order, so 5 MB sorts before 2 MB, and equal totals
 * compare as 0.
 */
package com.jallaren.antivirus.ui;

import com.jallaren.antivirus.trafficmonitor.DayAppStats;

import java.util.Comparator;

class TrafficComparator implements Comparator {

    final RankDailyActivity activity;
    TrafficComparator(RankDailyActivity activity) {
        this.activity = activity;
        
    }

    public int compareByTotal(DayAppStats d1, DayAppStats d2) {
        return (new Long(d1.uplinkMobileSize + d1.downlinkMobileSize)).compareTo(d2.uplinkMobileSize + d2.downlinkMobileSize) * -1;
    }
    /**
     * Both arguments are cast to DayAppStats; anything else throws ClassCastException.
     */
    public int compare(Object o, Object o1) {
        return compareByTotal((DayAppStats) o, (DayAppStats)o1);
    }

}
