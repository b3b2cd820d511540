/*
 * Click handler that opens the warned URL without reporting it or closing anything.
 */
package com.jallaren.antivirus.antimallink;

import android.view.View;

class WarningDismissListener implements View.OnClickListener {
	
	final WarningActivity activity;
	
	WarningDismissListener(WarningActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.openUrl();
	}
}
