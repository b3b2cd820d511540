/*
 * Uninstalls the package shown by ApkInfoActivity. In the background it tries removal only when
 * the device reports root, taking the system-app path with the source directory or else a plain
 * uninstall. onPostExecute then closes the activity on success or falls back.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.dialog.DialogUtil;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

class UninstallTask2 extends AsyncTask<Void, Object, Void> {
	/**
	 * Starts at -1, so a device without root or a thrown exception counts as a failure.
	 */
	private int uninstallResult = -1;
	private boolean systemApp = false;
	final ApkInfoActivity activity;

	UninstallTask2(ApkInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			if (CloudUploadManager.isRooted()) {
				PackageInfo packageInfo = activity.packageManager
						.getPackageInfo(activity.packageName,
								PackageManager.GET_INSTRUMENTATION);
				String sourceDir = packageInfo.applicationInfo.sourceDir;

				// system apps are removed through their source path
				if (FileSizeFormatter.isSystemApp(packageInfo.applicationInfo)) {
					systemApp = true;
					uninstallResult = JallaRenPackageManager.removeSystemPackage(
							sourceDir, activity.packageName);
				} else {
					uninstallResult = JallaRenPackageManager
							.uninstall(activity.packageName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {

		activity.dismissDialogSafely(4);

		if (uninstallResult == 0) {
			activity.finish();

		} else {
			// A failed non-system uninstall, including the case without root where systemApp stays
			// false, hands off to the platform's uninstall screen through ACTION_DELETE with a
			// package URI and then closes this activity. A failed system-app removal only shows a
			// message.
			if (!systemApp) {
				Uri packageUri = Uri.fromParts("package", activity.packageName,
						null);
				Intent uninstallIntent = new Intent(
						Intent.ACTION_DELETE, packageUri);
				activity.startActivity(uninstallIntent);
				activity.finish();
			} else {
				DialogUtil.showResMessage(activity, R.string.pm_uninstall_failed, R.string.title_warm_reminder, R.string.label_ok);
			}

		}
	}

}
