/*
 * Saves the threshold typed in whole megabytes, updates the preference summary, restarts the main
 * service and removes the threshold dialog.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.nqmobile.antivirus20.retail.R;

class ThresholdConfirmClickListener implements DialogInterface.OnClickListener {
	final TrafficSetting setting;
	final View view;

	ThresholdConfirmClickListener(TrafficSetting setting, View view) {
		this.setting = setting;
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Set before anything else; FlowAdjustClickListener checks this flag to decide whether a
		// later entry clears the manual-adjust flag.
		setting.refreshing = true;
		EditText thresholdInput = ((EditText) view
				.findViewById(R.id.threshold_edit));
		String thresholdText = thresholdInput.getText().toString();

		long threshold = 0;
		if (!thresholdText.matches("")) {
			threshold = Long.valueOf(thresholdText);
		}

		// Stored in bytes, so 5 becomes 5 * 1024 * 1024 = 5242880; empty text stores 0.
		setting.settingStore.putLong(
				TrafficAdjustPref.traffic_notify_threshold, threshold * 1024
						* 1024);
		setting.thresholdPreference.setSummary(setting.getString(
				R.string.meter_traffic_threshold_summary, threshold));
		setting.restartMainService();
		setting.removeDialog(R.string.meter_traffic_threshold_title);
	}
}
