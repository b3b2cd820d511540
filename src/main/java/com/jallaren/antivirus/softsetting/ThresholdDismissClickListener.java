/*
 * Dialog button handler that removes the threshold dialog by its string id, whichever button index
 * is passed in, so the next showDialog creates it again.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.nqmobile.antivirus20.retail.R;

class ThresholdDismissClickListener implements DialogInterface.OnClickListener {
	final TrafficSetting setting;

	ThresholdDismissClickListener(TrafficSetting setting) {
		this.setting = setting;
	}

	public void onClick(DialogInterface dialog, int which) {
		setting.removeDialog(R.string.meter_traffic_threshold_title);
	}
}
