/*
 * Opens the activity's overflow menu. The more button switches to its pressed background, then
 * PopupHelper shows menuItems as a list popup anchored to that button, with item clicks going to
 * the activity's itemClickListener.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

import com.jallaren.antivirus.settings.PopupHelper;
import com.nqmobile.antivirus20.retail.R;

class MenuClickListener2 implements View.OnClickListener {
	final PackageInstalledActivity activity;

	MenuClickListener2(PackageInstalledActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.moreView.setBackgroundDrawable(activity.getResources()
				.getDrawable(R.drawable.custom_settings_menu_pressed));
		PopupHelper.showListPopup(activity, activity.menuItems,
				activity.itemClickListener, activity.moreView, activity);

	}
}
