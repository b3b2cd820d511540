/*
 * Click handler that kills the blocked browser, opens the mobile site, then finishes the warning
 * screen.
 */
package com.jallaren.antivirus.antimallink;

import android.view.View;

class WarningCloseListener implements View.OnClickListener {
	
	final WarningActivity activity;
	
	WarningCloseListener(WarningActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.killBlockedBrowser();
		
		activity.openMobileSite();
		
		activity.finish();
	}
	
}
