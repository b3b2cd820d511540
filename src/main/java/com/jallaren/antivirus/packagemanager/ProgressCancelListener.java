/*
 * Runs when the loading dialog is cancelled: it cancels any running scan task with interruption,
 * marks loading as finished and cancelled on the activity, dismisses the dialog and shows a
 * cancellation toast.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;
import android.widget.Toast;

import com.nqmobile.antivirus20.retail.R;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
	final PackageInstalledActivity activity;

	ProgressCancelListener(PackageInstalledActivity paramPackageInstalledActivity) {
		this.activity = paramPackageInstalledActivity;
	}

	@Override
	public void onCancel(DialogInterface paramDialogInterface) {
		if (activity.scanTask != null)
			activity.scanTask.cancel(true);
		// Both loaded flags are set to true, the same state that BackupCountReceiver waits for
		// before it dismisses the loading dialog.
		activity.appsLoaded = true;
		activity.infoLoaded = true;
		activity.loadingDialog.dismiss();
		activity.functionButton.setEnabled(false);
		activity.cancelled = true;
		Toast.makeText(
				activity.getApplicationContext(),
				R.string.general_operation_cancel,
				Toast.LENGTH_LONG).show();
		activity.functionButton.setEnabled(true);
	}
}
