package com.jallaren.antivirus.trafficmonitor;

/**
 * Mobile traffic of one billing month, as TrafficStatsDb stores it (bytes sent and received).
 */
public class MonthTotalStats {
	public int year;
	public int month;
	/**
	 * checkTrafficLimit compares uplink plus downlink with the traffic limit.
	 */
	public long uplinkMobileSize;
	public long downlinkMobileSize;
}
