package com.jallaren.antivirus.trafficmonitor;

/**
 * Mobile traffic of one app (uid) in one billing month, as TrafficStatsDb stores it (bytes sent and received).
 */
public class MonthAppStats {
	public int uid;
	public int year;
	public int month;
	/**
	 * Uplink is bytes sent and downlink bytes received. The app's month is their sum.
	 */
	public long uplinkMobileSize;
	public long downlinkMobileSize;
}
