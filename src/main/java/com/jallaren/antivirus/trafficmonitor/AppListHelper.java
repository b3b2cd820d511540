package com.jallaren.antivirus.trafficmonitor;

import android.content.Context;

import com.jallaren.antivirus.common.JNIInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the list of apps (uids) that have network connections open, from the connection table
 * the native library reads.
 */
public class AppListHelper {

	/**
	 * One record per uid found in the connection table, with that uid's byte counters.
	 */
	public static List<AppTrafficRecord> getConnectingApps(Context context, JNIInterface jni) {
		List<AppTrafficRecord> apps = new ArrayList<AppTrafficRecord>();
		// The refresh must come first, so that the count and the GetConnectionUID indexes describe
		// the same snapshot.
		jni.RefreshConnection();
		int count = jni.GetConnectionCounts();
		for (int i = 0; i < count; i++) {
			int uid = jni.GetConnectionUID(i);
			// Negative uids are skipped. A uid with several connections yields one record, found
			// by a linear search.
			if (uid < 0 || containsUid(uid, apps))
				continue;
			AppTrafficRecord record = new AppTrafficRecord();
			record.uid = uid;
			// These are the uid's total kernel counters, not those of one connection.
			record.rxBytes = jni.getUidRxBytes(uid);
			record.txBytes = jni.getUidTxBytes(uid);
			apps.add(record);
		}
		return apps;
	}

	/**
	 * Each element must be an AppTrafficRecord, or the cast throws.
	 */
	public static boolean containsUid(int uid, List apps) {
		for (int i = 0; i < apps.size(); i++) {
			if (((AppTrafficRecord) apps.get(i)).uid == uid)
				return true;
		}
		return false;
	}
}
