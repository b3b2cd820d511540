/*
 * Forwards a screen on or off change to the monitor thread, which then reschedules its poll at
 * once.
 */
package com.jallaren.antivirus.trafficmonitor;

class ScreenStateTask implements Runnable {
	final TrafficStats traffic;
	final boolean screenOn;

	ScreenStateTask(TrafficStats traffic, boolean screenOn) {
		this.traffic = traffic;
		this.screenOn = screenOn;
	}

	public void run() {
		traffic.mTrafficThread.onScreenChanged(screenOn);
	}
}
