/*
 * Posted to the main handler when traffic goes idle; asks the listener to close the display.
 */
package com.jallaren.antivirus.trafficmonitor;

class CloseTrafficTask implements Runnable {
	final TrafficMonitorThread monitor;

	CloseTrafficTask(TrafficMonitorThread monitor) {
		this.monitor = monitor;
	}

	public void run() {
		monitor.listener.closeTraffic();
	}
}
