/*
 * Starts a single-app backup from a menu click, after checking that no operation is running and
 * that an SD card is mounted.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

class BackupMenuClickListener implements View.OnClickListener {
	final PackageInstalledActivity activity;

	BackupMenuClickListener(PackageInstalledActivity paramPackageInstalledActivity) {
		this.activity = paramPackageInstalledActivity;
	}

	@Override
	public void onClick(View paramView) {
		if (activity.uninstallDialog.isShowing())
			return;
		if (!JallaRenPackageManager.isSdCardMounted()) {
			DialogUtil.showResMessage(activity,
					R.string.package_manager_no_sdcard_cannot_backup,
					R.string.title_warm_reminder, R.string.label_ok);
		} else {
			activity.uninstallDialog
					.setTitle(R.string.package_manager_label_backuping);
			// The message is cleared because BackupAppTask fills in the app label in onPreExecute;
			// the dialog is shown before the task starts so that its onPostExecute can dismiss it.
			activity.uninstallDialog.setMessage("");
			activity.uninstallDialog.show();
			new BackupAppTask(activity).execute(new Void[0]);
			LogUtil.log(LogEvents.BACKUP_BUTTON_CLICK);
		}
	}
}
