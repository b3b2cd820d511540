/*
 * Acts only while the panel is resumed and only for the securityreport_update action. It refreshes
 * every report section and the summary, then moves the clock pointer from the displayed score to
 * the recomputed one over 800 ms.
 */
package com.jallaren.antivirus.securityreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UpdateReceiver extends BroadcastReceiver {
	final SecurityReportPanel owner;

	UpdateReceiver(SecurityReportPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!owner.resumed)
			return;
		if (intent.getAction().equals("com.jallaren.antivirus.securityreport_update")) {
			owner.refreshAntivirusState();
			owner.refreshProtectionItems();
			owner.refreshSystemPerformance();
			owner.refreshMobilePayment();
			owner.refreshBackup();
			owner.refreshAntilost();
			owner.refreshSummary();

			owner.animateClockPointer(owner.displayScore, owner.getScore(), 800);
		}
	}
}
