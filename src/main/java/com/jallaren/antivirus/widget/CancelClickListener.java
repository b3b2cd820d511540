/*
 * Cancel-button listener for CurrentNetApp's kill confirmation dialog; its onClick takes no
 * action.
 */
package com.jallaren.antivirus.widget;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final CurrentNetApp app;

	CancelClickListener(CurrentNetApp curNetApp) {
		app = curNetApp;
	}

	public void onClick(DialogInterface dialog, int whichBtn) {
		return;
	}
}
