/*
 * Handles taps in the backup screen's popup menu by closing the popup and opening the chosen
 * screen.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.settings.PopupHelper;

class BackupedItemClickListener implements AdapterView.OnItemClickListener {
	final PackageBackupedActivity activity;

	BackupedItemClickListener(PackageBackupedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// PopupHelper is asked to dismiss the popup first, whichever item was picked.
		PopupHelper.dismissDelayed();

		// Positions 0 and 1 reopen PackageBackupedActivity with the current backupedType and
		// BackupMode 1 or 2. Any other position opens PackageSDActivity.
		switch (position) {
		case 0:
			Intent i1 = new Intent();
			i1.setClass(activity, PackageBackupedActivity.class);
			i1.putExtra("BackupedType", activity.backupedType);
			i1.putExtra("BackupMode", 1);
			activity.startActivity(i1);
			break;

		case 1:
			Intent i2 = new Intent();
			i2.setClass(activity, PackageBackupedActivity.class);
			i2.putExtra("BackupedType", activity.backupedType);
			i2.putExtra("BackupMode", 2);
			activity.startActivity(i2);
			break;

		default:
			Intent i3 = PackageSDActivity.newIntent(activity);
			activity.startActivity(i3);
			break;
		}
	}
}
