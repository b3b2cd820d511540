/*
 * On a rooted device that has a saved Wi-Fi or mobile UID list in the NqAvWallPrefs preferences,
 * asks TrafficMonitor whether its rules need restoring and restores them if so. Any exception is
 * caught and ignored, so a failure never reaches the thread's starter and leaves the rules as they
 * were.
 */
package com.jallaren.antivirus.scan;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.trafficmonitor.TrafficMonitor;

final class TrafficRulesRestoreThread extends Thread {
	
	final Context context;
	
	TrafficRulesRestoreThread(Context context) {
		super();
		this.context = context;
	}
	
	@Override
	public void run() {
		try {
			if (CloudUploadManager.isRooted()) {
				SharedPreferences prefs = context.getSharedPreferences("NqAvWallPrefs", Context.MODE_PRIVATE);
	            // A missing key reads as an empty string, which counts as having no rules.
	            String xmlWifi = prefs.getString("DisallowedUidsWifi", "");
	            String xml3G = prefs.getString("DisallowedUids3G", "");
	            
	            // One non-empty list is enough. When both are empty, no TrafficMonitor is created.
	            if (!TextUtils.isEmpty(xmlWifi) || !TextUtils.isEmpty(xml3G)) {
	            	TrafficMonitor trafficMonitor = new TrafficMonitor();
	            	if (trafficMonitor.needsRestore(context, false)) {
	            		trafficMonitor.restoreRules(context);
	            	}
	            	// release is called whether or not a restore was needed.
	            	trafficMonitor.release();
	            }
			}
		} catch (Exception e) {
			// Ignore exceptions
		}
	}
}
