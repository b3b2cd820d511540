/*
 * Handles the restore button. Unless a progress dialog is already showing, it opens a confirmation
 * dialog whose two choices lead to RestoreConfirmListener (no overwrite) and DeleteConfirmListener
 * (overwrite).
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

class RestoreClickListener implements View.OnClickListener {
	final PackageBackupedActivity activity;
	
	RestoreClickListener(PackageBackupedActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.progressDialog.isShowing()) {
			return;
		}
		
        String message = activity.getString(R.string.package_restore_label);

        // Both listeners read the backup at activity.selectedPosition when they are clicked, not
        // when this dialog opens.
        DialogUtil.showStringConfirmDialog(
        		activity,
                message,
                R.string.title_warm_reminder,
                R.string.package_restore_program,
                R.string.package_restore_program_and_data,
                new RestoreConfirmListener(this),
                new DeleteConfirmListener(this)
        );
    }
}
