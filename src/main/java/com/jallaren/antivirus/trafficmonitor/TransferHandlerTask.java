/*
 * Runs on the main handler and gives the listener the monitor thread's loop handler.
 */
package com.jallaren.antivirus.trafficmonitor;

class TransferHandlerTask implements Runnable {
	final TrafficMonitorThread monitor;

	TransferHandlerTask(TrafficMonitorThread monitor) {
		this.monitor = monitor;
	}

	public void run() {
		monitor.listener.transferHandler(monitor.loopHandler);
	}
}
