/*
 * Callback through which the monitor thread's posted tasks reach the UI: handler hand-off,
 * connection count, traffic display and closing it.
 */
package com.jallaren.antivirus.trafficmonitor;

import android.os.Handler;

public interface TrafficCallback {
	public void transferHandler(Handler paramHandler);

	public void updateConnCount(int paramInt);

	public void showTraffic(boolean paramBoolean, int paramInt1, int paramInt2, double paramDouble, long paramLong1, long paramLong2);

	public void closeTraffic();
}
