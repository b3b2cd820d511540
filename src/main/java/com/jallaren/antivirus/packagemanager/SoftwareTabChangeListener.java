/*
 * Shows the installed-tab pointer only when the "package_installed" tab is selected. Any other tab
 * id shows the backup pointer.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;
import android.widget.TabHost;

class SoftwareTabChangeListener implements TabHost.OnTabChangeListener {
	final SoftwareManageActivity activity;

	SoftwareTabChangeListener(SoftwareManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabId) {
		// tabId is the receiver of equals, so a null id would throw NullPointerException.
		if (tabId.equals("package_installed")) {
			activity.installedPointer.setVisibility(View.VISIBLE);
			activity.backupPointer.setVisibility(View.GONE);
		} else {
			activity.installedPointer.setVisibility(View.GONE);
			activity.backupPointer.setVisibility(View.VISIBLE);
		}
	}
}
