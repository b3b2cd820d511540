/*
 * On click it asks the result screen to confirm deleting its selected items.
 */
package com.jallaren.antivirus.scan;

import android.view.View;

class ScanResultRefreshClickListener implements View.OnClickListener {
	final ScanResult screen;

	ScanResultRefreshClickListener(ScanResult screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		screen.confirmDeleteSelected();
	}
}
