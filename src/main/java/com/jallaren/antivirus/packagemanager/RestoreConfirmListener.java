/*
 * Starts restoring the selected backup without overwrite. It reads the package info of the backup
 * at selectedPosition, shows the progress dialog with its name and runs a RestoreTask stored in
 * dataLoader.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

class RestoreConfirmListener implements DialogInterface.OnClickListener {
	final RestoreClickListener restoreClick;
	
	RestoreConfirmListener(RestoreClickListener restoreClick) {
		this.restoreClick = restoreClick;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		PackageListItem item = (PackageListItem)restoreClick.activity.backupList
				.get(restoreClick.activity.selectedPosition);
		Object[] packageInfo = JallaRenPackageManager.loadPackageInfo(item.getPath(), restoreClick.activity.context);
		// A backup that cannot be read shows the restore-failed message and starts no task.
		if (packageInfo == null) {
		    DialogUtil.showResMessage(
		    		restoreClick.activity,
		    		R.string.pm_restore_failed,
		            R.string.title_warm_reminder,
		            R.string.label_ok);
			return;
		}

		// wrapper it into task
		restoreClick.activity.progressDialog.setMessage((String)packageInfo[0]);
		restoreClick.activity.progressDialog.setTitle(R.string.package_manager_label_restoring);
		restoreClick.activity.progressDialog.show();

		restoreClick.activity.dataLoader = new RestoreTask(restoreClick.activity);
		// Overwrite is false here. DeleteConfirmListener runs the same sequence with true, so the
		// two differ only in that flag and in the failure text.
		restoreClick.activity.dataLoader.setOverwrite(false);
		restoreClick.activity.dataLoader.execute(new Void[0]);
	}
}
