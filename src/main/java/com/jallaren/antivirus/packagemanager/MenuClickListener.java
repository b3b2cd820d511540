/*
 * Opens the backup screen's overflow menu. The more button gets its pressed background, then
 * PopupHelper shows activity.menuItems anchored to that button, with menuItemClickListener
 * handling the choice.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.res.Resources;
import android.view.View;

import com.jallaren.antivirus.settings.PopupHelper;
import com.nqmobile.antivirus20.retail.R;

class MenuClickListener implements View.OnClickListener {
	final PackageBackupedActivity activity;

	MenuClickListener(PackageBackupedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Resources res = activity.getResources();

		activity.moreButton.setBackgroundDrawable(res.getDrawable(R.drawable.custom_settings_menu_pressed));

		PopupHelper.showListPopup(activity, activity.menuItems,
				activity.menuItemClickListener, activity.moreButton, activity);
	}
}
