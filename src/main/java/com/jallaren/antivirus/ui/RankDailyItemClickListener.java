/*
 * Handles taps in the activity's drop-down menu. It first dismisses the popup through PopupHelper;
 * position 0 then reloads the activity's data, and any other position opens FirewallMain.
 */
package com.jallaren.antivirus.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.settings.PopupHelper;

class RankDailyItemClickListener implements AdapterView.OnItemClickListener {

    final RankDailyActivity activity;
    RankDailyItemClickListener(RankDailyActivity activity) {
        this.activity = activity;
    }
    
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        PopupHelper.dismissDelayed();
        Intent intent;
        // Only position 0 is special; every other entry starts FirewallMain.
        switch(position) {
        case 0:
            activity.refreshData();
            break;
        default:
            intent = new Intent(activity, FirewallMain.class);
            activity.startActivity(intent);
            
            break;
        }
    }

}
