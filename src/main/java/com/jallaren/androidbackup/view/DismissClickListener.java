/*
 * Negative-button handler for the prompt built in OptionsDialog.showConfirmDialog.
 */
package com.jallaren.androidbackup.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class DismissClickListener implements OnClickListener {

	final OptionsDialog owner;

	DismissClickListener(OptionsDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Dismisses the dialog that was clicked, which is the prompt, leaving the options dialog
		// open.
		dialog.dismiss();
	}
}
