/*
 * Opens the update screen's overflow menu: a click swaps the activity's more button to its pressed
 * background, then shows the activity's menu items as a list popup anchored to that button.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.view.View;

import com.jallaren.antivirus.settings.PopupHelper;
import com.nqmobile.antivirus20.retail.R;

class DbUpdateClickListener implements View.OnClickListener
{
    final UpdateDbActivity activity;

    DbUpdateClickListener(UpdateDbActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        this.activity.moreButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.custom_settings_menu_pressed));
        PopupHelper.showListPopup(this.activity, this.activity.menuItems, this.activity.menuItemClickListener, this.activity.moreButton, this.activity);
    }
}
