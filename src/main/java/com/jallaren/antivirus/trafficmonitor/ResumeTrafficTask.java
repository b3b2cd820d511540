/*
 * Marks the monitor thread active and reloads its billing day, usage total and limit, after which
 * that thread posts a fresh traffic display.
 */
package com.jallaren.antivirus.trafficmonitor;

class ResumeTrafficTask implements Runnable {
	final TrafficStats traffic;
    
    ResumeTrafficTask(TrafficStats traffic)
    {
        this.traffic = traffic;
    }

    public void run()
    {
        traffic.mTrafficThread.markActive();
        traffic.mTrafficThread.reloadLimit();
    }
}
