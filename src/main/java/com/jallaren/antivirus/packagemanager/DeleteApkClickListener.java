/*
 * Handles the delete button for the selected APK. It loads the package info for the file at
 * selectedPosition and asks for confirmation using the label in objs[0]. Confirming runs
 * DeleteConfirmListener2; cancelling does nothing.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

class DeleteApkClickListener implements View.OnClickListener {
	final PackageSDActivity activity;

	DeleteApkClickListener(PackageSDActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Object[] objs = JallaRenPackageManager.loadPackageInfo(
				((PackageListItem) activity.items.get(activity.selectedPosition))
						.getPath(), activity);
		// If the file cannot be read as a package, no dialog appears and nothing is deleted.
		if (objs != null) {
			String msg = String
					.format(activity
							.getString(R.string.package_manager_confirm_delete_apkfile),
							(String) objs[0]);
			DialogUtil.showStringConfirmDialog(activity,
					msg,
					R.string.title_warm_reminder,
					R.string.label_delete,
					R.string.label_cancel,
					new DeleteConfirmListener2(this, objs),
					new NoOpDeleteListener(this));
		}
	}
}
