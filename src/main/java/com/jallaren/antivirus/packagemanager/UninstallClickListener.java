/*
 * Handles a tap on a row's uninstall icon for one AppInfo entry. On a rooted device it asks for
 * confirmation and hands off to UninstallConfirmListener. Otherwise it opens the system uninstall
 * screen for the package at once.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.whitelist.AppInfo;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

class UninstallClickListener implements View.OnClickListener {
	 final PackageListAdapter2 adapter;
	 final AppInfo entry;

	 UninstallClickListener(PackageListAdapter2 adatper, AppInfo entry) {
		 this.adapter = adatper;
		 this.entry = entry;
	 }

	 @Override
	 public void onClick(View v) {
		 if (CloudUploadManager.isRooted()) {
			 // A tap while the progress dialog is showing does nothing, so a second root uninstall
			 // is not started over a running one.
			 if (adapter.activity.progressDialog.isShowing()) return;

			 CharSequence message = entry.getApplicationInfo().loadLabel(adapter.packageManager);
			 String text = String.format(adapter.activity.getString(R.string.confirm_uninstall_software), message);
			 DialogUtil.showTextConfirmDialog(
					 adapter.activity, text, 
					 R.string.title_warm_reminder,
					 R.string.label_ok, R.string.label_cancel, 
					 new UninstallConfirmListener(this, message),
					 new UninstallCancelListener(this)); 
		 } else {
			 // ACTION_DELETE on a package: URI opens the platform uninstaller. NEW_TASK is set
			 // because the start goes through the adapter's Context rather than the activity.
			 Uri packageUri = Uri.fromParts("package", entry.getPackageName(), null);
			 Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
			 uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 adapter.context.startActivity(uninstallIntent);

			 // The event is logged when the uninstall screen is opened, before the outcome is
			 // known.
			 LogUtil.log(LogEvents.UNINSTALL_SOFTWARE);
		 }
	 }
}
