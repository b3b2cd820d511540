/*
 * Confirm-button handler of BackupSelectionDialog: notifies positiveListener with which 0, then
 * dismisses the dialog.
 */
package com.jallaren.androidbackup.view;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
	final BackupSelectionDialog dialog;

	CancelClickListener2(BackupSelectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.positiveListener.onClick(dialog, 0);
		dialog.dismiss();
	}
}
