package com.jallaren.antivirus.trafficmonitor;

/**
 * One app (uid) seen with network connections: its kernel byte counters, the mobile bytes not yet
 * saved, and the stored day traffic the traffic screens show.
 */
public class AppTrafficRecord {
	public int uid;
	/** Kernel per-uid counters at the last sample. */
	public long rxBytes;
	public long txBytes;
	/** Mobile bytes credited to this app and not yet written to the database. */
	public long pendingRxBytes;
	public long pendingTxBytes;
	/** System.nanoTime() of the last counter change and of the last save. */
	public long lastChangeTime;
	public long lastSaveTime;
	/** Today's stored mobile traffic, shown in the lists. */
	public long sentBytes;
	public long receivedBytes;
}
