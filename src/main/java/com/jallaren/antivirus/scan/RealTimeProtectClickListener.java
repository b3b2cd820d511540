/*
 * Click listener on the scan main screen that opens RealTimeProtectActivity, with no extras or
 * logging.
 */
package com.jallaren.antivirus.scan;

import android.content.Intent;
import android.view.View;

class RealTimeProtectClickListener implements View.OnClickListener {
	final ScanMain activity;

	RealTimeProtectClickListener(ScanMain activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, RealTimeProtectActivity.class));
	}
}
