/*
 * When the used-flow dialog is cancelled, removes it under the same string id it was shown with,
 * so a later showDialog builds it fresh.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.nqmobile.antivirus20.retail.R;

class FlowCancelListener implements DialogInterface.OnCancelListener {
	final TrafficSetting setting;

	FlowCancelListener(TrafficSetting setting) {
		this.setting = setting;
	}

	public void onCancel(DialogInterface dialog) {
		setting.removeDialog(R.string.meter_already_use_flow);
	}
}
