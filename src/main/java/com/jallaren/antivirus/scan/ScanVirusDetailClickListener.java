/*
 * On click it calls deleteVirus on the virus detail screen it was built with.
 */
package com.jallaren.antivirus.scan;

import android.view.View;

class ScanVirusDetailClickListener implements View.OnClickListener {
	final ScanVirusDetail detail;

	ScanVirusDetailClickListener(ScanVirusDetail detail) {
		this.detail = detail;
	}

	public void onClick(View v) {
		detail.deleteVirus();
	}
}
