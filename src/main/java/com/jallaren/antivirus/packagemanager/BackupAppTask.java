/*
 * Backs up the app at the activity's selected list position on a background thread while the
 * activity's shared progress dialog is up. onPreExecute loads the app label on the UI thread and
 * shows it in the dialog. backupApp checks free space, runs the backup and leaves a status code in
 * result. showResult then dismisses the dialog and reports that code.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.jallaren.antivirus.whitelist.AppInfo;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

class BackupAppTask extends AsyncTask {
	final PackageInstalledActivity activity;
	private CharSequence label;
	/**
	 * 0 means success; backupApp sets 48 when space is short, 127 when any step throws, and
	 * otherwise keeps the code returned by backupPackage.
	 */
	private int result = 0;

	BackupAppTask(PackageInstalledActivity paramPackageInstalledActivity) {
		this.activity = paramPackageInstalledActivity;
	}

	@Override
	protected Object doInBackground(Object[] paramArrayOfParams) {
		return backupApp((Void[]) paramArrayOfParams);
	}

	@Override
	protected void onPostExecute(Object paramObject) {
		showResult((Void) paramObject);
	}

	@Override
	protected void onPreExecute() {
		label = ((AppInfo) activity.items
				.get(activity.selectedPosition)).getApplicationInfo()
				.loadLabel(activity.packageManager);
		activity.uninstallDialog.setMessage(label);
	}

	protected Void backupApp(Void[] paramArrayOfVoid) {
		try {
			String str = ((AppInfo) this.activity.items
					.get(this.activity.selectedPosition)).getPackageName();
			PackageInfo localPackageInfo = this.activity.packageManager
					.getPackageInfo(str, 16);
			long packageSize = JallaRenPackageManager.getPackageSize(str,
					localPackageInfo.applicationInfo.sourceDir);
			// The package must be strictly smaller than the free space, so a size of 100 with 100
			// available is refused with 48.
			if (packageSize < FileSizeFormatter.getAvailableSize()) {
				result = JallaRenPackageManager.backupPackage(str,
						localPackageInfo.applicationInfo.sourceDir,
						activity.packageType == 1);
				// A nonzero status deletes the partial apk from the romapp or nonromapp folder,
				// chosen by the same packageType test that is passed to backupPackage.
				if (result != 0) {
					String backupDirName = (activity.packageType == 1) ? JallaRenPackageManager.BACKUP_DIR
							+ "/romapp"
							: JallaRenPackageManager.BACKUP_DIR + "/nonromapp";
					JallaRenPackageManager.deleteBackupFiles(backupDirName
							+ "/" + str + ".apk");
				}
			} else {
				result = 48;
			}
		} catch (Exception e) {
			result = 127;
			e.printStackTrace();
		}
		return null;
	}

	protected void showResult(Void paramVoid) {
		activity.uninstallDialog.dismiss();

		// 0 shows a completion dialog naming the app and broadcasts a refresh intent; 48 shows the
		// no-space dialog; 127 and 255 show the root-permission dialog; any other code shows the
		// generic failure dialog.
		if (result == 0) {
			AlertDialog.Builder localBuilder = DialogUtil
					.createBuilder(activity);
			localBuilder.setTitle(R.string.app_name);
			localBuilder.setMessage(activity.getString(
					R.string.package_manager_label_backup_finish, label));
			localBuilder.setPositiveButton(R.string.label_ok, null);
			activity.alertDialog = localBuilder.create();
			activity.alertDialog.show();
			activity
					.sendBroadcast(PackageBackupedActivity.createRefreshIntent());
		} else if (result == 48) {
			activity.alertDialog = DialogUtil
					.createPositiveDialog(activity,
							R.string.pm_no_space_backup,
							R.string.title_warm_reminder, R.string.label_ok);
			if (activity.alertDialog != null)
				activity.alertDialog.show();
		} else if (result != 255 && result != 127) {
			activity.alertDialog = DialogUtil
					.createPositiveDialog(activity,
							R.string.pm_backup_failed,
							R.string.title_warm_reminder, R.string.label_ok);
			if (activity.alertDialog != null)
				activity.alertDialog.show();
		} else {
			activity.alertDialog = DialogUtil
					.createPositiveDialog(activity,
							R.string.pm_root_permission_deny,
							R.string.title_warm_reminder, R.string.label_ok);
			if (activity.alertDialog != null)
				activity.alertDialog.show();
		}
	}
}
