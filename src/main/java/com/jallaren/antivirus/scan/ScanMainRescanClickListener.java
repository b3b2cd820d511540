/*
 * On click it shows the scan main screen's more menu through showMoreMenu.
 */
package com.jallaren.antivirus.scan;

import android.view.View;

class ScanMainRescanClickListener implements View.OnClickListener {
	final ScanMain activity;

	ScanMainRescanClickListener(ScanMain activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showMoreMenu();
	}
}
