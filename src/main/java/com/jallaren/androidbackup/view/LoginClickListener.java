/*
 * Positive-button handler for the prompt from OptionsDialog.showConfirmDialog: logs a debug line
 * and starts an activity with the options dialog's context.
 */
package com.jallaren.androidbackup.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.Logger;

class LoginClickListener implements OnClickListener {

	final OptionsDialog owner;

	LoginClickListener(OptionsDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Logger.logDebug("up member id: member item");
		// Closing the prompt is left to PositiveClickListener, which calls dismiss after this
		// returns.
		owner.context.startActivity(BackupManager.getCommandIntent(2));
	}
}
