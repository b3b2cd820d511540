/*
 * Cancel-button handler of BackupSelectionDialog: notifies negativeListener, shows a short toast
 * whose text depends on PrivacyCloudPersonal.active, then dismisses the dialog.
 */
package com.jallaren.androidbackup.view;

import android.view.View;
import android.widget.Toast;

import com.jallaren.androidbackup.StringResources;
import com.jallaren.androidbackup.ui.PrivacyCloudPersonal;

class ConfirmClickListener2 implements View.OnClickListener {
	final BackupSelectionDialog dialog;

	ConfirmClickListener2(BackupSelectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The listener runs before the toast and dismissal, so the dialog is still showing when it
		// is called.
		dialog.negativeListener.onClick(dialog, 0);
		if (PrivacyCloudPersonal.active) {
			Toast.makeText(dialog.context, dialog.context.getString(StringResources.cancel_tip_active), Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(dialog.context, dialog.context.getString(StringResources.cancel_tip), Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}
}
