/*
 * Deletes the selected APK off the UI thread, then reports the outcome: success removes the row
 * and shows a toast, and failure shows an error dialog. Both steps read selectedPosition, so it
 * must not change in between.
 */
package com.jallaren.antivirus.packagemanager;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;

class DeleteApkTask extends AsyncTask<Void, Void, String> {
	final PackageSDActivity activity;

	/**
	 * Carries the outcome to onPostExecute: 0 means deleted or already absent, and 1 means
	 * delete() returned false.
	 */
	private int deleteStatus = 0;

	DeleteApkTask(PackageSDActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Void... params) {
		return deleteInBackground(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onApkDeleted(result);
	}

	protected String deleteInBackground(Void... params) {
		// Package info is read before deleting, because the label in objs[0] comes from the file
		// itself.
		Object[] objs = JallaRenPackageManager.loadPackageInfo(
				((PackageListItem) activity.items.get(activity.selectedPosition)).getPath(), activity);
		File file = new File(((PackageListItem) activity.items.get(activity.selectedPosition)).getPath());
		// A missing file counts as success, so its row is still removed.
		if (file.exists() && !file.delete()) {
			deleteStatus = 1;
		}

		return (String) objs[0];
	}

	protected void onApkDeleted(String displayName) {
		activity.popupMenu.dismiss();
		activity.progressDialog.dismiss();

		if (deleteStatus == 0) {
			activity.adapter.removeItem(activity.selectedPosition);
			String msg = String
					.format(activity
							.getString(R.string.pm_deleted_apkfile),
							displayName);
			Toast.makeText(activity.getApplicationContext(),
					msg, Toast.LENGTH_LONG).show();
		} else {
			DialogUtil.showResMessage(activity,
					R.string.pm_delete_failed,
					R.string.title_warm_reminder,
					R.string.label_ok);
		}
	}
}
