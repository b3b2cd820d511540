/*
 * Click listener on the scan main screen that opens VirusForecastActivity, with no extras or
 * logging.
 */
package com.jallaren.antivirus.scan;

import android.content.Intent;
import android.view.View;

class VirusForecastClickListener implements View.OnClickListener {
	final ScanMain activity;

	VirusForecastClickListener(ScanMain activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, VirusForecastActivity.class));
	}
}
