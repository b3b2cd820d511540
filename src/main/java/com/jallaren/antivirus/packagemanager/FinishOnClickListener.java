/*
 * Finishes the backup task's activity when the dialog button is clicked, closing the screen after
 * a batch backup completes.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
	final BackupTask task;

	FinishOnClickListener(BackupTask paramBackupTask) {
		this.task = paramBackupTask;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		task.activity.finish();
	}
}
