/*
 * Click handler whose only action is to call startCleanup on the owning SecurityReportPanel.
 */
package com.jallaren.antivirus.securityreport;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

	final SecurityReportPanel owner;
	RefreshClickListener(SecurityReportPanel owner) {
		this.owner = owner;
	}
	
	public void onClick(View v) {
		owner.startCleanup();
	}
	
}
