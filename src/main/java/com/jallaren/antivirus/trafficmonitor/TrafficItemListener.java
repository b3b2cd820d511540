package com.jallaren.antivirus.trafficmonitor;

/**
 * Receives each app found while the firewall list is loaded.
 */
public interface TrafficItemListener {
	/**
	 * Called on loadApps' thread once per app, before appData holds the whole list.
	 */
	void onItemFound(AppTrafficInfo item);
}
