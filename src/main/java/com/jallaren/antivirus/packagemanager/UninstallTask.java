/*
 * Uninstalls one package in the background through JallaRenPackageManager.uninstall and reports
 * back on the UI thread. setTarget must supply the entry before execute. The background step
 * stores the return code in result, which starts at -1. A code of 0 removes the entry from the
 * adapter and shows a toast; any other code falls back to the system uninstall screen.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.whitelist.AppInfo;
import com.nqmobile.antivirus20.retail.R;

class UninstallTask extends AsyncTask {
	final PackageAutobootActivity activity;
	private AppInfo entry = null;
	private CharSequence message = null;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask orders those two steps.
	 */
	private int result = -1; 
	
	UninstallTask(PackageAutobootActivity activity) {
		super();
		this.activity = activity;
	}
	
	void setTarget(AppInfo entry, CharSequence message) {
		this.entry = entry;
		this.message = message;
	}
	
	@Override
	protected void onPreExecute() {
	}
	
	protected Void uninstallInBackground(Void... unused) {
		result = JallaRenPackageManager.uninstall(entry.getPackageName());
		return null;
	}
	
	protected void showUninstallResult(Void unused) {
		// The progress dialog shown by UninstallConfirmListener is dismissed whatever the outcome.
		activity.progressDialog.dismiss();
		if (result == 0) {
			// removeEntry skips notification, so the explicit notifyDataSetChanged call is what
			// refreshes the list.
			activity.adapter.removeEntry(entry);
			activity.adapter.notifyDataSetChanged();
			
			Toast.makeText(activity.getApplicationContext(), 
					String.format(activity.getString(R.string.package_manager_label_uninstall_finish), message), 
					Toast.LENGTH_LONG).show();
		} else {
			// fall back to the system uninstaller
			Uri packageUri = Uri.fromParts("package", entry.getPackageName(), null);
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
			uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(uninstallIntent);
		}
	}
	
	// bridge the raw AsyncTask callbacks to the typed methods
	@Override
	protected Object doInBackground(Object[] params) {
		return uninstallInBackground((Void[])params);
	} 
	@Override
	protected void onPostExecute(Object result) {
		showUninstallResult((Void) result);
	}
}
