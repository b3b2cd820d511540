package com.jallaren.antivirus.trafficmonitor;

/**
 * Runs on the main handler and passes the monitor's speed, network type, connection count, used
 * traffic and limit to the listener.
 */
class ShowTrafficTask implements Runnable {
	final TrafficMonitorThread monitor;

	ShowTrafficTask(TrafficMonitorThread monitor) {
		this.monitor = monitor;
	}

	public void run() {
		// The first argument is true only while screenOffState is 0. A null appRecords shows 0
		// connections.
		monitor.listener.showTraffic(monitor.screenOffState == 0, monitor.currentNetworkType,
				monitor.appRecords == null ? 0 : monitor.appRecords.size(), monitor.currentSpeed,
				monitor.usedTraffic, monitor.dayTrafficLimit);
	}
}
