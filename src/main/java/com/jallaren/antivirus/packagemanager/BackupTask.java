/*
 * Backs up every app checked in the activity's adapter as one background job. backupAll first sums
 * the package sizes of all checked apps and refuses the whole batch if the total does not fit in
 * free space. It then backs the apps up one by one, publishing each label so that updateProgress
 * can show it in the shared progress dialog. The batch stops at the first failure, and showResult
 * maps the final result code to a dialog; on success, pressing OK finishes the activity through
 * FinishOnClickListener.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import com.jallaren.antivirus.whitelist.AppInfo;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;
import java.util.Iterator;

class BackupTask extends AsyncTask {
	final PackageInstalledActivity activity;
	/**
	 * Read by showResult: 0 after every backup succeeds, 48 when the total size is too large, -1
	 * when a backup step throws, or the nonzero code returned by backupPackage.
	 */
	int result = 0;

	BackupTask(PackageInstalledActivity paramPackageInstalledActivity) {
		this.activity = paramPackageInstalledActivity;
	}

	@Override
	protected Object doInBackground(Object[] paramArrayOfParams) {
		return backupAll((Void[]) paramArrayOfParams);
	}

	@Override
	protected void onPostExecute(Object paramObject) {
		showResult((Integer) paramObject);
	}

	@Override
	protected void onProgressUpdate(Object[] paramArrayOfParams) {
		updateProgress((CharSequence[]) paramArrayOfParams);
	}

	protected Integer backupAll(Void[] paramArrayOfVoid) {
		ArrayList localArrayList = activity.adapter
				.getCheckedItems();
		// A null or empty list returns 0 with result still 0.
		if (localArrayList == null || localArrayList.size() <= 0) {
			return 0;
		}

		long packageSize = 0l;
		Iterator localIterator = localArrayList.iterator();
		while (localIterator.hasNext()) {
			AppInfo localAppInfo = (AppInfo) localIterator.next();
			// A package whose info or size lookup throws is logged and adds nothing to the total.
			try {
				PackageInfo localPackageInfo = activity.packageManager
						.getPackageInfo(localAppInfo.getPackageName(), 16);
				packageSize += JallaRenPackageManager.getPackageSize(
						localAppInfo.getPackageName(),
						localPackageInfo.applicationInfo.sourceDir);
				continue;
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
		// Example: checked apps of size 30 and 25 total 55; with 50 available, the batch is
		// refused before any copy, and the list size is still returned.
		if (packageSize >= FileSizeFormatter.getAvailableSize()) {
			result = 48; // not enough space
			return localArrayList.size();
		}

		localIterator = localArrayList.iterator();
		while (localIterator.hasNext()) {
			AppInfo localAppInfo = (AppInfo) localIterator.next();
			CharSequence appLabel = localAppInfo.getApplicationInfo()
					.loadLabel(activity.packageManager);
			// Progress is published before the backup, so the dialog shows the app currently being
			// copied.
			publishProgress(new CharSequence[] { appLabel });
			try {
				PackageInfo localPackageInfo = activity.packageManager
						.getPackageInfo(localAppInfo.getPackageName(), 16);
				String packageName = localAppInfo.getPackageName();
				result = JallaRenPackageManager.backupPackage(packageName,
						localPackageInfo.applicationInfo.sourceDir,
						activity.packageType == 1);
				// The first nonzero status deletes that app's partial apk from the romapp or
				// nonromapp folder and stops the loop, leaving result holding that status; apps
				// copied earlier stay backed up.
				if (result != 0) {
					String backupDirName = (activity.packageType == 1) ? JallaRenPackageManager.BACKUP_DIR
							+ "/romapp"
							: JallaRenPackageManager.BACKUP_DIR + "/nonromapp";
					JallaRenPackageManager.deleteBackupFiles(backupDirName
							+ "/" + packageName + ".apk");
					break;
				}
			} catch (Exception localException1) {
				localException1.printStackTrace();
				// -1 is not 0, 48, 127 or 255, so showResult reports it as a generic backup
				// failure.
				result = -1;
				break;
			}
		}

		// This is the number of checked apps, not the number actually copied; it is shown only
		// when result is 0, which means every app succeeded.
		return localArrayList.size();
	}

	protected void showResult(Integer backupCount) {
		activity.uninstallDialog.dismiss();
		// With an empty selection, result stays 0, so the completion dialog appears with a count
		// of 0.
		if (result == 0) {
			AlertDialog.Builder localBuilder = DialogUtil
					.createBuilder(activity);
			localBuilder.setTitle(R.string.app_name);
			localBuilder.setMessage(activity.getString(
					R.string.package_manager_backup_softwares_completed,
					backupCount));
			localBuilder.setPositiveButton(R.string.label_ok,
					new FinishOnClickListener(this));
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

	protected void updateProgress(CharSequence[] appsLabel) {
		super.onProgressUpdate(appsLabel);
		// Only the first label is shown, since backupAll always publishes a one-element array.
		this.activity.uninstallDialog
				.setMessage(appsLabel[0]);
	}
}
