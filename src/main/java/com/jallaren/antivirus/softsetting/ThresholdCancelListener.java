/*
 * When the threshold dialog is cancelled, removes it under the same string id it was shown with,
 * so the next showDialog builds it fresh.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.nqmobile.antivirus20.retail.R;

class ThresholdCancelListener implements DialogInterface.OnCancelListener {
	final TrafficSetting setting;

	ThresholdCancelListener(TrafficSetting setting) {
		this.setting = setting;
	}

	public void onCancel(DialogInterface dialog) {
		setting.removeDialog(R.string.meter_traffic_threshold_title);
	}
}
