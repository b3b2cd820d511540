/*
 * Drives the app-info update UI on the handler's thread. Code 1 shows loadingDialog with the
 * updating message and starts a CollectAppInfoTask only if none is stored yet. Code 0 clears
 * updatingInfo, dismisses loadingDialog and shows a failure notice; it builds alertDialog on first
 * use and otherwise reuses it with its title and message reset.
 */
package com.jallaren.antivirus.packagemanager;

import android.os.Handler;
import android.os.Message;

import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

class UpdateInfoHandler extends Handler {
	final PackageInstalledActivity activity;

	UpdateInfoHandler(PackageInstalledActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.updatingInfo = false;
			activity.loadingDialog.dismiss();

			if (activity.alertDialog == null) {
			activity.alertDialog = DialogUtil.createPositiveDialog(
					activity,
					R.string.pm_update_appinfo_failed,
					R.string.title_warm_reminder, R.string.label_ok);
			// createPositiveDialog may return null, so show runs only on a built dialog.
			if (activity.alertDialog != null) {
					activity.alertDialog.show();
				}
			} else {
				activity.alertDialog
						.setTitle(R.string.title_warm_reminder);
				activity.alertDialog
						.setMessage(activity
								.getString(R.string.pm_update_appinfo_failed));
				activity.alertDialog.show();
			}
			break;
		case 1:
			activity.loadingDialog.setMessage(activity
					.getString(R.string.package_manager_updating_app_info));
			activity.loadingDialog.show();
			// This handler never clears scanTask, so while it stays set a later code 1 only
			// re-shows the dialog.
			if (activity.scanTask == null) {
				activity.scanTask = new CollectAppInfoTask(activity);
				activity.scanTask.execute();
			}
			break;
		}
	}
}
