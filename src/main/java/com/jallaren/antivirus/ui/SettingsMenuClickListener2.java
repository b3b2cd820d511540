/*
 * Shows the activity's list popup anchored to the more button, after switching the button to its
 * pressed background. The popup gets the activity's menu items and item click listener.
 */
package com.jallaren.antivirus.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jallaren.antivirus.settings.PopupHelper;
import com.nqmobile.antivirus20.retail.R;

class SettingsMenuClickListener2 implements View.OnClickListener
{
    final NetTrafficActivity activity;
    SettingsMenuClickListener2(NetTrafficActivity activity)
    {
        this.activity = activity;
    }
    public void onClick(View view)
    {
        Drawable d = activity.getResources().getDrawable(R.drawable.custom_settings_menu_pressed);
        // Set before the popup opens so the button looks pressed while the popup shows.
        activity.moreButton.setBackgroundDrawable(d);
        PopupHelper.showListPopup(activity, activity.menuItems, activity.itemClickListener, activity.moreButton,activity);
    }
}
