/*
 * Handles the button that deletes the selected backup file. It reads the package info of the
 * backup at activity.selectedPosition and asks for confirmation, leaving the deletion to
 * DeleteApkConfirmListener.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

class DeleteClickListener implements View.OnClickListener {
	final PackageBackupedActivity activity;

	DeleteClickListener(PackageBackupedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A click while the progress dialog is showing is ignored, so a delete cannot start over a
		// running operation.
		if (activity.progressDialog.isShowing()) return;

		PackageListItem item = (PackageListItem)activity.backupList
				.get(activity.selectedPosition);
		Object[] packageInfo = JallaRenPackageManager.loadPackageInfo(item.getPath(), activity.context);
		// A null result from loadPackageInfo means the backup could not be read, so a failure
		// message replaces the confirmation.
		if (packageInfo == null) {
			DialogUtil.showResMessage(
					activity,
					R.string.pm_delete_failed,
					R.string.title_warm_reminder,
					R.string.label_ok);
		} else {
			// Element 0 of the package info is the name inserted into the confirmation text.
			String text = String.format(activity
					.getString(R.string.package_manager_confirm_delete_backupfile),
					(String) packageInfo[0]);

			// delete confirm dialog.
			DialogUtil.showTextConfirmDialog(
					activity,
					text,
					R.string.title_warm_reminder,
					R.string.label_ok,
					R.string.label_cancel,
					new DeleteApkConfirmListener(this, packageInfo),
					new EmptyClickListener(this));
		}
	}
}
