/*
 * Background thread that asks the traffic monitor to check the traffic limit when it is available
 * and ready, then releases it; any exception ends the thread silently.
 */
package com.jallaren.antivirus.trafficmonitor;

class TrafficLimitCheckThread extends Thread {
	TrafficStats traffic;

	TrafficLimitCheckThread(TrafficStats traffic) {
		this.traffic = traffic;
	}

	public void run() {
		try {
            TrafficMonitor trafficmonitor;
            trafficmonitor = new TrafficMonitor();
            if(trafficmonitor.isAvailable(traffic.mContext, false)) {
                if( trafficmonitor.isReady(traffic.mContext, false)) {
                    trafficmonitor.checkTrafficLimit(traffic.mContext);
                }
            }
            trafficmonitor.release();
		} catch (Exception e) {
		}
	}
}
