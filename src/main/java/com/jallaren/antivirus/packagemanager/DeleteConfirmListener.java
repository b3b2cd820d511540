/*
 * Second listener given to the restore dialog built by RestoreClickListener. Despite its name, it
 * restores the selected backup with overwrite set to true, while RestoreConfirmListener passes
 * false.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final RestoreClickListener restoreClick;

	DeleteConfirmListener(RestoreClickListener restoreClick) {
		this.restoreClick = restoreClick;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PackageListItem item = (PackageListItem) restoreClick.activity.backupList
				.get(restoreClick.activity.selectedPosition);
		Object[] packageInfo = JallaRenPackageManager.loadPackageInfo(
				item.getPath(), restoreClick.activity.context);
		// If the backup cannot be read, a failure message is shown and no task starts.
		if (packageInfo == null) {
			DialogUtil.showResMessage(restoreClick.activity,
					R.string.pm_delete_failed, R.string.title_warm_reminder,
					R.string.label_ok);
			return;
		}

		// wrapper it into task
		restoreClick.activity.progressDialog.setMessage((String) packageInfo[0]);
		restoreClick.activity.progressDialog.setTitle(R.string.package_manager_label_restoring);
		restoreClick.activity.progressDialog.show();

		// The task is kept in dataLoader, and overwrite is set before execute so the task sees it
		// from the start.
		restoreClick.activity.dataLoader = new RestoreTask(restoreClick.activity);
		restoreClick.activity.dataLoader.setOverwrite(true);
		restoreClick.activity.dataLoader.execute(new Void[0]);
	}
}
