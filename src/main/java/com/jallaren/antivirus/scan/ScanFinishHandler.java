/*
 * Handles the tick messages (what == 1) that ScanTickTask posts. Until fakeDone is set, each tick
 * refreshes progress. After that, the static finishedNormally flag lets the full finish path run
 * on the first tick only. That path clears the cloud flags, logs, records the last scan time,
 * cancels the timer, uploads stats on a ScanFinishThread and opens ScanResult.
 */
package com.jallaren.antivirus.scan;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.log.LogWriter;
import com.jallaren.antivirus.settings.AppSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class ScanFinishHandler extends Handler {
	
	final ScanActivity activity;
	
	ScanFinishHandler(ScanActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (!activity.fakeDone) {
				activity.updateProgress();
			} else {
				// A stopping scan only drops the shared static engine and does not show results.
				if (activity.stopping) {
					ScanActivity.scanEngine = null;
				} else if (ScanActivity.finishedNormally) {
					activity.cloudScanning = false;
					activity.cloudWaiting = false;
				} else {
					activity.cloudScanning = false;
					activity.cloudWaiting = false;
					// The flag is set before the remaining steps so that every later tick takes
					// the branch above.
					ScanActivity.finishedNormally = true;
					LogWriter.write(102, "", activity.getFilesDir().getPath());
					
					// Update the last scan time
					Calendar now = Calendar.getInstance();
					// The time is stored as year-month-day hour:minute:second text in the default
					// time zone.
					SimpleDateFormat nowFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");		
					AppSettings.setLastScanTime(activity, nowFormat.format(now.getTime()));
					
					// Cancelling the timer stops the ScanTickTask messages that drive this
					// handler.
					if (activity.timer != null) {
						activity.timer.cancel();
					}
					
					new ScanFinishThread(this).start();
					
					// stopping is checked again here: a stopping scan drops the engine instead of
					// opening the result screen.
					if (activity.stopping) {
						ScanActivity.scanEngine = null;
					} else {	
						activity.startActivity(new Intent(activity,ScanResult.class));
						activity.finish();
					}
				}
			}
		}
	}
}
