/*
 * On a menu button click, sets the button's background to the pressed drawable. It then calls
 * PopupHelper.showListPopup with the activity's menu items and icons, the button and the activity.
 */
package com.jallaren.antivirus.log;

import android.view.View;

import com.jallaren.antivirus.settings.PopupHelper;
import com.nqmobile.antivirus20.retail.R;

class LogThreatMenuClickListener implements View.OnClickListener {
	final LogThreatActivity activity;
	LogThreatMenuClickListener(LogThreatActivity activity) {
		this.activity=activity;
	}
	public void onClick(View v) {
		activity.menuButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.custom_settings_menu_pressed));
		PopupHelper.showListPopup(activity, activity.menuItems, activity.menuItemIcons, activity.menuButton, activity);
		
	}

}
