/*
 * Handles a tap on any row of the popup menu: whatever the position, it dismisses the popup
 * through PopupHelper and opens feedback through AntivirusHelper.
 */
package com.jallaren.antivirus.softsetting;

import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.PopupHelper;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final TrafficSetting setting;

	ListItemClickListener(TrafficSetting setting) {
		this.setting = setting;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PopupHelper.dismissDelayed();
		AntivirusHelper.openFeedback(setting);
	}
}
