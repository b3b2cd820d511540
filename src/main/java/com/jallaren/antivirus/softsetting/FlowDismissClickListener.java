/*
 * Dialog button handler that removes the used-flow dialog by its string id, whichever button index
 * is passed in, so the next showDialog creates it again.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.nqmobile.antivirus20.retail.R;

class FlowDismissClickListener implements DialogInterface.OnClickListener {
	final TrafficSetting setting;

	FlowDismissClickListener(TrafficSetting setting) {
		this.setting = setting;
	}

	public void onClick(DialogInterface dialog, int which) {
		setting.removeDialog(R.string.meter_already_use_flow);
	}
}
