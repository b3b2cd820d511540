/*
 * Background thread that checks the traffic monitor is available and ready, then blocks all mobile
 * connections and, if that succeeds, records the auto-block flag in the traffic config; exceptions
 * are swallowed.
 */
package com.jallaren.antivirus.trafficmonitor;

import com.jallaren.antivirus.settings.TrafficAdjustPref;

class AutoBlockThread extends Thread {
	TrafficStats traffic;

	AutoBlockThread(TrafficStats traffic) {
		this.traffic = traffic;
	}

	public void run() {
		try {
			TrafficMonitor monitor = new TrafficMonitor();
			if (monitor.isAvailable(traffic.mContext, false) && monitor.isReady(traffic.mContext, false)) {
				if (monitor.blockAllMobileConnections(traffic.mContext)) {
					traffic.mTrafficConfig.put(TrafficAdjustPref.auto_blocked_all_3g_connections, Boolean.valueOf(true));
				}
			}

			monitor.release();
		} catch (Exception e) {}
	}
}
