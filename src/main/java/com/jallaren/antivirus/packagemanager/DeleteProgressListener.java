/*
 * Confirmation handler that starts deleting all backups. It clears the message, titles the
 * progress dialog as deleting and shows it, then runs DeleteAllBackupsTask with no parameters.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.nqmobile.antivirus20.retail.R;

class DeleteProgressListener implements DialogInterface.OnClickListener {
	final PackageBackupedActivity activity;

	DeleteProgressListener(PackageBackupedActivity activity) {
		this.activity = activity;
	}

    @Override
	public void onClick(DialogInterface dialog, int which) {
        final Void[] params = {};
        // The message is cleared so the name from an earlier restore does not stay on the shared
        // progress dialog.
        activity.progressDialog.setMessage("");
        activity.progressDialog.setTitle(R.string.package_manager_label_deleting);
        activity.progressDialog.show();
        new DeleteAllBackupsTask(activity).execute(params);
    }
}
