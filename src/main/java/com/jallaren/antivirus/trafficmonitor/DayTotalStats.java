package com.jallaren.antivirus.trafficmonitor;

/**
 * Mobile traffic of one day, as TrafficStatsDb stores it (bytes sent and received).
 */
public class DayTotalStats {
	public int year;
	public int month;
	public int day;
	/**
	 * Uplink is bytes sent and downlink bytes received. The day's total is their sum.
	 */
	public long uplinkMobileSize;
	public long downlinkMobileSize;
}
