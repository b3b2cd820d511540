/*
 * Positive-button handler for the web-protection dialog; it calls checkPayment on the activity
 * held by the click listener that built the dialog.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class WebProtectionConfirmListener implements DialogInterface.OnClickListener {

	final WebProtectionClickListener owner;
	
	WebProtectionConfirmListener(WebProtectionClickListener listener) {
		owner = listener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.checkPayment();
	}

}
