/*
 * Finishes the first-run dialog activity when its dialog is cancelled; this path stores neither
 * checkbox choice.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

class FirstDialogCancelListener implements DialogInterface.OnCancelListener {

	final FirstDialogActivity activity;
	
	FirstDialogCancelListener(FirstDialogActivity activity) {
		super();
		
		this.activity = activity;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		activity.finish();
	}
}
