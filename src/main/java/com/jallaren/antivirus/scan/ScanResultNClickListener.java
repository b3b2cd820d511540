/*
 * On click it asks the result screen to handle exit through handleExit.
 */
package com.jallaren.antivirus.scan;

import android.view.View;

class ScanResultNClickListener implements View.OnClickListener {
	final ScanResult screen;

	ScanResultNClickListener(ScanResult screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		screen.handleExit();
	}
}
