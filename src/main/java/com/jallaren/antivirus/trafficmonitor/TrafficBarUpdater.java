/*
 * Formats the used traffic and shows it, with its percentage of the upper limit, on the traffic
 * bar; the bar is first shown if it is hidden and display is enabled.
 */
package com.jallaren.antivirus.trafficmonitor;

class TrafficBarUpdater implements Runnable {
	final TrafficStats traffic;

	TrafficBarUpdater(TrafficStats traffic) {
		this.traffic = traffic;
	}

	public void run() {
		final String str = TrafficStats.convertTraffic(traffic.mUsedTraffic);

		double percent = (double)traffic.mUsedTraffic;

		// Example: 15 of 60 gives 25, and the int cast truncates any fraction; a limit of 0 shows
		// 100.
		if (traffic.mTrafficUpperLimit != 0) {
			percent = 100 * ((double)traffic.mUsedTraffic / (double)traffic.mTrafficUpperLimit);
		} else {
			percent = 100;
		}

		if (traffic.mTrafficBarView != null) {
			if (!traffic.mTrafficBarView.isShowing() && traffic.mShowTraffic) {
				// Show traffic bar.
				traffic.mTrafficBarView.show();
			}

			traffic.mTrafficBarView.update(str, (int)percent);
		}
	}
}
