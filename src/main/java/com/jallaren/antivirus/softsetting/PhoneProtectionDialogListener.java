/*
 * Dialog click listener that keeps a reference to an EavesdroppingPhondProtection instance and
 * does nothing when any button is clicked.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class PhoneProtectionDialogListener implements DialogInterface.OnClickListener {

	final EavesdroppingPhondProtection protection;

	PhoneProtectionDialogListener(EavesdroppingPhondProtection protection) {
		this.protection = protection;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// nothing to do
	}

}
