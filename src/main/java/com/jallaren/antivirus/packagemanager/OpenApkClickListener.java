/*
 * Handles the install button for the selected APK in one of three ways. If the file cannot be read
 * as a package, an error message appears and the row is dropped. On a rooted device the user must
 * confirm, and InstallConfirmListener then starts an InstallApkTask. Otherwise the file goes
 * straight to the system installer and the install event is logged.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

import java.io.File;

class OpenApkClickListener implements View.OnClickListener {
	final PackageSDActivity activity;

	OpenApkClickListener(PackageSDActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Object[] objs = JallaRenPackageManager.loadPackageInfo(
				((PackageListItem) activity.items.get(activity.selectedPosition)).getPath(), activity);
		if (objs == null) {
			String msg = String.format(
					activity.getString(R.string.text_fail_open_file),
					((PackageListItem) activity.items.get(activity.selectedPosition))
							.getPath());
			DialogUtil.showTextMessage(activity,
					msg,
					R.string.title_warm_reminder,
					R.string.label_ok);
			// The row is removed and the adapter notified, so the unreadable file leaves the list
			// without a rescan.
			activity.items.remove(activity.selectedPosition);
			activity.adapter.notifyDataSetChanged();
			activity.popupMenu.dismiss();
			return;
		} else if (CloudUploadManager.isRooted()) {
			String msg = String
					.format(activity
							.getString(R.string.package_manager_confirm_install_apkfile),
							(String) objs[0]);

			DialogUtil.showTextConfirmDialog(activity,
					msg,
					R.string.title_warm_reminder,
					R.string.label_ok,
					R.string.label_cancel,
					new InstallConfirmListener(this, objs),
					new NoOpInstallListener(this));
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// The MIME type application/vnd.android.package-archive routes the file URI to the
			// system package installer.
			intent.setDataAndType(
					Uri.fromFile(new File(
							((PackageListItem) activity.items.get(activity.selectedPosition))
									.getPath())),
					"application/vnd.android.package-archive");
			activity.startActivity(intent);
			LogUtil.log(LogEvents.INSTALL_APK_FILE);
		}
	}
}
