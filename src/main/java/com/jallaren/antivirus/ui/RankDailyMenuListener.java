/*
 * Opens the activity's menu: it gives the more button its pressed background, then shows a list
 * popup of menuItems anchored to that button, with itemClickListener handling the choice.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

import com.jallaren.antivirus.settings.PopupHelper;
import com.nqmobile.antivirus20.retail.R;

class RankDailyMenuListener implements View.OnClickListener {
    final RankDailyActivity activity;
    RankDailyMenuListener(RankDailyActivity activity) {
        this.activity = activity;
    }
    public void onClick(View v) {
        activity.moreButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.custom_settings_menu_pressed));
        PopupHelper.showListPopup(activity, activity.menuItems, activity.itemClickListener, activity.moreButton, activity);
    }
}
