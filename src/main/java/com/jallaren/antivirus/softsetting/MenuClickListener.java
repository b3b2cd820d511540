/*
 * Opens the overflow menu: moreButton gets its pressed background, then menuItems are shown as a
 * popup list anchored to moreButton, and itemClickListener handles taps on the rows.
 */
package com.jallaren.antivirus.softsetting;

import android.view.View;

import com.jallaren.antivirus.settings.PopupHelper;
import com.nqmobile.antivirus20.retail.R;

class MenuClickListener implements View.OnClickListener {
	final TrafficSetting setting;

	MenuClickListener(TrafficSetting setting) {
		this.setting = setting;
	}

	public void onClick(View v) {
		setting.moreButton.setBackgroundDrawable(setting.getResources()
				.getDrawable(R.drawable.custom_settings_menu_pressed));
		PopupHelper.showListPopup(setting, setting.menuItems,
				setting.itemClickListener, setting.moreButton, setting);
	}
}
