/*
 * Negative-button handler for the web-protection dialog: it asks the owning NetProtectActivity to
 * refresh its check states, then dismisses the dialog.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class WebProtectionCancelListener implements DialogInterface.OnClickListener {

	final WebProtectionClickListener owner;
	
	WebProtectionCancelListener(WebProtectionClickListener listener) {
		owner = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.refreshCheckStates();
		dialog.dismiss();
	}

}
