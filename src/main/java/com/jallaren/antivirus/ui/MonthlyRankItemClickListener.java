/*
 * Handles a choice from the monthly ranking's popup menu. The popup is dismissed first; position 0
 * refreshes the ranking data, and any other position opens FirewallMain.
 */
package com.jallaren.antivirus.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.settings.PopupHelper;

class MonthlyRankItemClickListener implements AdapterView.OnItemClickListener {
    final RankMonthlyActivity activity;

    MonthlyRankItemClickListener(RankMonthlyActivity actv) {
        activity = actv;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        PopupHelper.dismissDelayed();
        switch (pos) {
        case 0:
            activity.refreshData();
            break;
        // Every position other than 0 lands here, so a new menu item needs its own case.
        default:
            Intent intent = new Intent(activity, FirewallMain.class);
            activity.startActivity(intent);
            break;
        }
    }
}
