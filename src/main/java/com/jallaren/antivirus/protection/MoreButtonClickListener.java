/*
 * Opens the main screen's overflow list popup when the more button is tapped, first showing the
 * button as pressed. The activity's onDismiss later sets the normal background back.
 */
package com.jallaren.antivirus.protection;

import android.view.View;

import com.jallaren.antivirus.settings.PopupHelper;
import com.nqmobile.antivirus20.retail.R;

class MoreButtonClickListener implements View.OnClickListener {

    final ProtectionMainActivity activity;
   
    MoreButtonClickListener(ProtectionMainActivity activity) { this.activity = activity; }
    
    @Override
    public void onClick(View v) {
		activity.moreButton.setBackgroundDrawable(
				activity.getResources().getDrawable(R.drawable.custom_settings_menu_pressed));
		
		PopupHelper.showListPopup(activity, activity.menuItems, activity.itemClickListener, activity.moreButton, activity);
    }
}
