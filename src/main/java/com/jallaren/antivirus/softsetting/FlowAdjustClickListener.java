/*
 * Applies a typed figure, in megabytes, for mobile data used. The value goes back into the summary
 * and the input, is saved as the month total for the billing day, and drives the usage
 * notification and a service restart. While refreshing is set, it may also clear the manual-adjust
 * flag.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.antivirus.trafficmonitor.MonthTotalStats;
import com.jallaren.antivirus.trafficmonitor.TrafficStatsDb;
import com.nqmobile.antivirus20.retail.R;

import java.util.Calendar;

class FlowAdjustClickListener implements DialogInterface.OnClickListener {
	final TrafficSetting setting;
	final EditText flowInput;

	FlowAdjustClickListener(TrafficSetting setting, EditText text) {
		this.setting = setting;
		this.flowInput = text;
	}

	public void onClick(DialogInterface dialog, int which) {
		String flowText = flowInput.getText().toString();
		long totalBytes = 0;
		double totalMbytes = 0;
		// Empty text leaves 0, and text that does not parse also leaves totalMbytes at 0, since
		// the exception is dropped.
		if (!flowText.matches("")) {
			try {
				totalMbytes = new Double(flowText);
			} catch (Exception e) {
			}
			// For example 1.5 MB becomes 1024 * 1.5 * 1024 = 1572864 bytes, truncated to a long.
			totalBytes = (long) (1024 * totalMbytes * 1024);
		}

		setting.usedFlowPreference.setSummary(String.format("%.2f",
				Double.valueOf(totalMbytes)) + "M");

		// Limit and threshold are stored in bytes and default to 30 MB and 5 MB; dividing twice by
		// 1024 gives whole megabytes and drops any fraction.
		final long mbLimit = setting.settingStore.getLong(
				TrafficAdjustPref.traffic_limit, 30L * 1024 * 1024)
				/ 1024 / 1024;
		final long mbUsed = totalBytes / 1024 / 1024;
		final long mbReserved = mbLimit - mbUsed;
		final long mbThreshold = setting.settingStore.getLong(
				TrafficAdjustPref.traffic_notify_threshold, 5L * 1024 * 1024)
				/ 1024 / 1024;

		// With a 30 MB limit, 27 MB used and a 5 MB threshold, reserved is 3, so the flag is
		// cleared and refreshing is reset; reserved of 0 or less, or above the threshold, changes
		// nothing.
		if (setting.refreshing && (mbReserved) > 0
				&& mbReserved <= mbThreshold) {
			setting.settingStore.putBoolean(
					TrafficAdjustPref.traffic_need_adjust_manual, false);
			setting.refreshing = false;
		}

		flowInput.setText(String.format("%.2f", Double
				.valueOf(totalMbytes)));
		flowInput.setSelection(flowInput.getText().toString().length());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The entered total is split two thirds to one third between the two counters
		final MonthTotalStats stats = new MonthTotalStats();
		// Integer division, with the remainder going to uplink so both parts always sum to
		// totalBytes: 1572864 splits into 1048576 and 524288.
		stats.downlinkMobileSize = totalBytes * 2 / 3;
		stats.uplinkMobileSize = totalBytes - stats.downlinkMobileSize;

		TrafficStatsDb db = null;
		try {
			// Billing day defaults to 1 when none is stored.
			int dayOfMonth = setting.settingStore.getInt(
					TrafficAdjustPref.balance_day, 1);
			db = new TrafficStatsDb(setting, true);
			db.saveMonthTotalStatsByBillingDay(stats, false, dayOfMonth);
		} catch (Exception e) {
		} finally {
			// A failure while saving is swallowed, and the database is closed only if it was
			// opened.
			if (db != null) {
				db.close();
			}
		}

		setting.notifyTrafficUsage(stats);
		setting.restartMainService();
		setting
				.removeDialog(R.string.meter_already_use_flow);
	}
}
