/*
 * Cancel handler for the web-protection dialog, run when it is cancelled, such as by back; it asks
 * the activity to refresh its check states.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class WebProtectionDismissListener implements DialogInterface.OnCancelListener {

	final WebProtectionClickListener owner;
	
	WebProtectionDismissListener(WebProtectionClickListener listener) {
		owner = listener;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		owner.activity.refreshCheckStates();
	}

}
