/*
 * Opens the black list's add-source menu on the owning activity when tapped, then records the
 * add-click event in both the event log and the settings log.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class BlackListAddClickListener implements View.OnClickListener {
    final BlackListActivity activity;

    BlackListAddClickListener(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showAddMenu();
        LogEvents.record(LogEvents.BLACK_LIST_ADD_CLICK);
        LogUtil.log(LogEvents.BLACK_LIST_ADD_CLICK);
    }
}
