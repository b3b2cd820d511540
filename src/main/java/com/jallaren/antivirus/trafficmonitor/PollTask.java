/*
 * Periodic tick on the monitor thread's looper: while running, it samples traffic and reposts
 * itself every 3 s with the screen on or every 90 s with it off. Once stopped, it flushes pending
 * bytes with an empty app list and quits the looper.
 */
package com.jallaren.antivirus.trafficmonitor;

import java.util.ArrayList;
import java.util.List;

class PollTask implements Runnable {
	final TrafficMonitorThread monitor;

	PollTask(TrafficMonitorThread monitor) {
		this.monitor = monitor;
	}

	public void run() {
		if (monitor.stopped) {
			try {
				final List zero = new ArrayList();
				zero.clear();
				monitor.updateTraffic(zero, true, false);
			} catch (Exception e) {
			}

			monitor.loopHandler.getLooper().quit();
		} else {
			try {
				monitor.refresh();
			} catch (Exception e) {
			}

			// set next timer task.
			if (monitor.screenOffState == 0) {
				monitor.loopHandler.postDelayed(this, 3000);
			} else {
				monitor.loopHandler.postDelayed(this, 90000);
			}
		}
	}
}
