/*
 * Handles a click by opening the ScanResult activity from the panel's activity, with the integer
 * extra "from" set to 2.
 */
package com.jallaren.antivirus.securityreport;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.scan.ScanResult;

class ScanResultClickListener implements View.OnClickListener {
	final SecurityReportPanel	panel;

	ScanResultClickListener(SecurityReportPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View view) {
		Intent i = new Intent(panel.activity, ScanResult.class);
		i.putExtra("from", 2);
		panel.activity.startActivity(i);
	}
}
