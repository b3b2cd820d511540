/*
 * On a rooted device, shows uninstallDialog with the uninstalling title and runs UninstallAllTask
 * for the activity. Otherwise it starts one ACTION_DELETE activity per entry in
 * activity.checkedItems, each with a package: URI.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.whitelist.AppInfo;
import com.nqmobile.antivirus20.retail.R;

import java.util.ArrayList;

class UninstallAllClickListener implements DialogInterface.OnClickListener {
	final PackageInstalledActivity activity;

	UninstallAllClickListener(PackageInstalledActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(CloudUploadManager.isRooted()) {
		activity.uninstallDialog
				.setTitle(R.string.package_manager_label_uninstalling);
		activity.uninstallDialog.setMessage("");
		activity.uninstallDialog.show();
		new UninstallAllTask(activity).execute(new Void[0]);
		} else {
			// An empty checkedItems starts nothing.
			for (AppInfo app : activity.checkedItems) {
				// For example, the package name com.example.app gives the URI
				// package:com.example.app.
				Uri packageUri = Uri.fromParts("package",
						app.getPackageName(), null);
				Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
				activity.startActivity(uninstallIntent);
			}
		}
	}
}
