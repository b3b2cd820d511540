/*
 * Starts uninstalling the selected apps from a menu click and logs the click.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class UninstallMenuClickListener implements View.OnClickListener {
	final PackageInstalledActivity activity;

	UninstallMenuClickListener(PackageInstalledActivity paramPackageInstalledActivity) {
		this.activity = paramPackageInstalledActivity;
	}

	@Override
	public void onClick(View paramView) {
		// Clicks are ignored while the shared progress dialog is showing, so a running operation
		// is not started a second time.
		if (activity.uninstallDialog.isShowing())
			return;
		activity.uninstallSelected();
		LogUtil.log(LogEvents.UNINSTALL_MENU_CLICK);
	}
}
