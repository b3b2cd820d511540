/*
 * Installs the selected APK off the UI thread. First it checks free space against the combined
 * size of the APK and the path formed by trimming its extension, and only if that fits does it
 * call reinstallPackage. Result 0 shows a success toast and 48 shows the no-space dialog. Any
 * other code falls back to the system installer through an ACTION_VIEW intent.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.dialog.DialogUtil;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;

class InstallApkTask extends AsyncTask<Void, Void, Void> {
	final PackageSDActivity activity;

	/**
	 * Stays -1 until the background step sets it from reinstallPackage or to 48.
	 */
	private int installResult = -1;

	InstallApkTask(PackageSDActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return installInBackground(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onApkInstalled(result);
	}

	protected Void installInBackground(Void... params) {
		// install here
		String[] files = { ((PackageListItem) activity.items.get(activity.selectedPosition))
				.getPath(),
				JallaRenPackageManager
						.trimExtension(((PackageListItem) activity.items
								.get(activity.selectedPosition)).getPath()) };
		long size = JallaRenPackageManager.getSizeOfPaths(files);
		long avaliableSize = FileSizeFormatter.getAvailableSize();
		// The size must be strictly below the free space; an equal size counts as not enough.
		if (size < avaliableSize) {
			installResult = JallaRenPackageManager.reinstallPackage(
					activity,
					((PackageListItem) activity.items.get(activity.selectedPosition)).getPath(),
					false);
		} else {
			// not enough free space
			installResult = 48;
		}

		return (Void) null;
	}

	protected void onApkInstalled(Void result) {
		activity.popupMenu.dismiss();
		activity.progressDialog.dismiss();

		if (installResult == 0) {
			// Package info is reloaded here to get the label for the toast.
			Object[] objs = JallaRenPackageManager.loadPackageInfo(
					((PackageListItem) activity.items.get(
							activity.selectedPosition)).getPath(),
					activity);
			String msg = String
					.format(activity
							.getString(R.string.pm_install_success),
							(String) objs[0]);
			Toast.makeText(activity.getApplicationContext(),
					msg, Toast.LENGTH_LONG).show();

		} else if (installResult == 48) {
			DialogUtil.showResMessage(activity,
					R.string.pm_install_failed_no_space,
					R.string.title_warm_reminder,
					R.string.label_ok);
		} else {
			// Any failure code other than 48 opens the standard installer screen for the same
			// file.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(
					Uri.fromFile(new File(
							((PackageListItem) activity.items.get(
									activity.selectedPosition))
									.getPath())),
					"application/vnd.android.package-archive");
			activity.startActivity(intent);
		}
	}
}
