/*
 * Handles clicks on the activity's menu list by mapping the clicked position to a screen to open
 * and logging a matching event. Every click first calls PopupHelper.dismissDelayed.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PopupHelper;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final PackageInstalledActivity activity;

	ItemClickListener(PackageInstalledActivity paramPackageInstalledActivity) {
		this.activity = paramPackageInstalledActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		PopupHelper.dismissDelayed();
		Intent localIntent;
		switch (paramInt) {
		case 0:
			// With a one-item menu, position 0 opens the SD packages screen, the same as the
			// default case; otherwise it reopens PackageInstalledActivity for the same package
			// type in content mode 1.
			if (activity.menuItems.length == 1) {
				localIntent = PackageSDActivity.newIntent(activity);
				activity.startActivity(localIntent);
				LogUtil.log(LogEvents.MENU_OPEN_SD_PACKAGES);
				return;
			} else {
				localIntent = new Intent();
				localIntent.setClass(activity,
						PackageInstalledActivity.class);
				localIntent.putExtra("PackageType", activity.packageType);
				localIntent.putExtra("ContentMode", 1);
				activity.startActivity(localIntent);
				LogUtil.log(LogEvents.MENU_OPEN_LIST_MODE);
				return;
			}
		case 1:
			// Content mode 2 opens only with a mounted SD card; otherwise a notice is shown and
			// nothing starts.
			if (!JallaRenPackageManager.isSdCardMounted()) {
				DialogUtil
						.showResMessage(
								activity,
								R.string.package_manager_no_sdcard_cannot_backup,
								R.string.title_warm_reminder,
								R.string.label_ok);
				return;
			} else {
				localIntent = new Intent();
				localIntent.setClass(activity,
						PackageInstalledActivity.class);
				localIntent.putExtra("PackageType", activity.packageType);
				localIntent.putExtra("ContentMode", 2);
				activity.startActivity(localIntent);
				LogUtil.log(LogEvents.MENU_OPEN_BACKUP_MODE);
				return;
			}
		// Any position of 2 or higher opens the SD packages screen.
		default:
			localIntent = PackageSDActivity.newIntent(activity);
			activity.startActivity(localIntent);
			LogUtil.log(LogEvents.MENU_OPEN_SD_PACKAGES);
			return;
		}
	}
}
