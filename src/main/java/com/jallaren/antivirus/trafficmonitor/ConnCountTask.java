package com.jallaren.antivirus.trafficmonitor;

/**
 * Runs on the main handler when the number of tracked apps changed and passes it to the listener.
 */
class ConnCountTask implements Runnable {
	final TrafficMonitorThread monitor;

	ConnCountTask(TrafficMonitorThread monitor) {
		this.monitor = monitor;
	}

	public void run() {
		// Before the first scan appRecords is null, and the listener is not called.
		if (monitor.appRecords != null)
			monitor.listener.updateConnCount(monitor.appRecords.size());
	}
}
