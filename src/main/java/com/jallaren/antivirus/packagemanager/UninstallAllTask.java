package com.jallaren.antivirus.packagemanager;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.whitelist.AppInfo;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.util.Iterator;

/**
 * Uninstalls every selected app. result ends with the status of the last app that failed, so an
 * earlier failure is still reported if the last one succeeds.
 */
class UninstallAllTask extends AsyncTask {
	final PackageInstalledActivity activity;
	private int result = -1;

	UninstallAllTask(PackageInstalledActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object[] paramArrayOfParams) {
		return uninstallAll((Void[]) paramArrayOfParams);
	}

	@Override
	protected void onPostExecute(Object paramObject) {
		showResult((Integer) paramObject);
	}

	@Override
	protected void onProgressUpdate(Object[] paramArrayOfParams) {
		updateProgress((CharSequence[]) paramArrayOfParams);
	}

	protected Integer uninstallAll(Void[] paramArrayOfVoid) {
		// The count is taken up front and reported as the number uninstalled, whatever the
		// individual results are.
		int appSize = activity.checkedItems
				.size();
		int failed = 0;
		Iterator localIterator = activity.checkedItems.iterator();
		while (localIterator.hasNext()) {
			AppInfo localAppInfo = (AppInfo) localIterator.next();
			CharSequence appLabel = localAppInfo.getApplicationInfo()
					.loadLabel(activity.packageManager);
			publishProgress(new CharSequence[] { appLabel });
			// System apps (packageType 1) are removed from their source path; other apps go
			// through a normal uninstall.
			if (activity.packageType == 1) {
				try {
					PackageInfo localPackageInfo = activity.packageManager
							.getPackageInfo(localAppInfo.getPackageName(), 16);
					result = JallaRenPackageManager.removeSystemPackage(
							localPackageInfo.applicationInfo.sourceDir,
							localAppInfo.getPackageName());
				} catch (Exception localException) {
					// If package info cannot be read, result keeps its earlier value, which is -1
					// when no earlier app set it.
					localException.printStackTrace();
				}
			} else {
				result = JallaRenPackageManager.uninstall(localAppInfo
						.getPackageName());
				if (result != 0) {
				}
			}
			if (result != 0) {
				failed = result;
			}
		}
		if (failed != 0) {
			result = failed;
		}
		return appSize;
	}

	protected void showResult(Integer uninstallCount) {
		activity.uninstallDialog.dismiss();
		// Success shows a toast with the count and closes the activity; 255 or 127 report root
		// denied, and any other value, including -1, reports failure.
		if (result == 0) {
			String message = activity.getString(R.string.package_manager_uninstall_softwares_completed);
			Toast.makeText(activity.getApplicationContext(),
					String.format(message, uninstallCount), 1).show();
			activity.finish();
		} else if (result != 255 && result != 127) {
			activity.alertDialog = DialogUtil
					.createPositiveDialog(activity,
							R.string.pm_uninstall_failed,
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

	protected void updateProgress(CharSequence[] appLabel) {
		activity.uninstallDialog
				.setMessage(appLabel[0]);
	}
}
