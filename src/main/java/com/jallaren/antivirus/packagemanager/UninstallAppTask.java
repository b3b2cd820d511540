package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.whitelist.AppInfo;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

/**
 * Uninstalls the single app at selectedPosition. Nothing is attempted unless the device is rooted,
 * so on a device without root result stays -1.
 */
class UninstallAppTask extends AsyncTask {
	final PackageInstalledActivity activity;
	private CharSequence label = null;
	private String packageName;
	/**
	 * Stays -1 until an uninstall call returns a code, and 0 is the only value showResult treats
	 * as success.
	 */
	private int result = -1;

	UninstallAppTask(PackageInstalledActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object[] paramArrayOfParams) {
		return uninstallApp((Void[]) paramArrayOfParams);
	}

	@Override
	protected void onPostExecute(Object paramObject) {
		showResult((Void) paramObject);
	}

	@Override
	protected void onPreExecute() {
		// The label is read on the UI thread ahead of time for the progress text and the finish
		// toast.
		label = ((AppInfo) activity.items
				.get(activity.selectedPosition)).getApplicationInfo()
				.loadLabel(activity.packageManager);
		activity.uninstallDialog.setMessage(label);
	}

	protected Void uninstallApp(Void[] paramArrayOfVoid) {
		try {
			if (CloudUploadManager.isRooted()) {
				packageName = ((AppInfo) this.activity.items
						.get(this.activity.selectedPosition)).getPackageName();
				PackageInfo localPackageInfo = this.activity.packageManager
						.getPackageInfo(packageName, 16);

				// packageType 1 is handled as a system app, whose APK path is needed to remove it.
				if (activity.packageType == 1) {
					result = JallaRenPackageManager.removeSystemPackage(
							localPackageInfo.applicationInfo.sourceDir,
							packageName);
				} else {
					result = JallaRenPackageManager.uninstall(packageName);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a package that is no longer installed, is only logged, and
			// result keeps whatever value it had.
			e.printStackTrace();
		}

		return null;
	}

	protected void showResult(Void paramVoid) {
		// The progress dialog is closed before either outcome is shown.
		activity.uninstallDialog.dismiss();
		// Any non-zero result, including -1 on a device without root, takes the failure path.
		if (result == 0) {
			Toast.makeText(
					activity.getApplicationContext(),
					String.format(
							activity.getString(R.string.package_manager_label_uninstall_finish),
							label), Toast.LENGTH_LONG).show();
		} else {
			// A system app that failed gets an error dialog; for other apps the platform's own
			// uninstall screen is opened instead.
			if (activity.packageType == 1) {
				activity.alertDialog = DialogUtil
						.createPositiveDialog(activity,
								R.string.pm_uninstall_failed,
								R.string.title_warm_reminder, R.string.label_ok);
				if (activity.alertDialog != null)
					activity.alertDialog.show();
			} else {
				// fall back to the system uninstall screen
				Uri packageURI = Uri.fromParts("package", packageName, null);
				Intent uninstallIntent = new Intent("android.intent.action.DELETE", packageURI);
				activity.startActivity(uninstallIntent);
			}
		}
	}
}
