/*
 * Opens the activity's list popup of menu items, anchored to its more button. The button
 * background is switched to the pressed drawable before the popup is shown.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

import com.jallaren.antivirus.settings.PopupHelper;
import com.nqmobile.antivirus20.retail.R;

class SettingsMenuClickListener implements View.OnClickListener
{
	final SystemOptimizationActivity activity;
	
	SettingsMenuClickListener(SystemOptimizationActivity activity)
	{
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) 
    {
        activity.moreButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.custom_settings_menu_pressed));
        
        PopupHelper.showListPopup(activity,
        		activity.menuItems,
        		activity.menuItemClickListener,
        		activity.moreButton,activity);
    }    
}
