/*
 * Click on the monthly ranking's more button: it switches the button to its pressed background,
 * then shows the activity's menu items in a list popup anchored to it, with the activity's item
 * click listener handling the choices.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

import com.jallaren.antivirus.settings.PopupHelper;
import com.nqmobile.antivirus20.retail.R;

class MonthlyRankMenuClickListener implements View.OnClickListener {
    final RankMonthlyActivity activity;

    MonthlyRankMenuClickListener(RankMonthlyActivity actv) {
        activity = actv;
    }

    @Override
    public void onClick(View v) {
        activity.moreButton.setBackgroundDrawable(activity.getResources()
        .getDrawable(R.drawable.custom_settings_menu_pressed));
        PopupHelper.showListPopup(activity, activity.menuItems, activity.itemClickListener,
                activity.moreButton, activity);
    }
}
