/*
 * Updates the block history tab headers when the tab changes. The selected tab's label is reset to
 * its plain text, its pointer is shown and the other pointer hidden, and its count badge is
 * hidden.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;
import android.widget.TabHost;

import com.jallaren.antivirus.settings.Logger;
import com.nqmobile.antivirus20.retail.R;

class HistoryTabChangeListener implements TabHost.OnTabChangeListener {
    final BlockHistoryTabActivity activity;

    HistoryTabChangeListener(BlockHistoryTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tab) {
        Logger.logDebug(null, "tabId:" + tab);
        // Only the id tab1 selects the call log tab; every other id, including null, is treated as
        // the SMS tab.
        if ("tab1".equals(tab)) {
            activity.callLogIndicator.setText(R.string.antiharass_calllog_tab);
            activity.callLogPointer.setVisibility(View.VISIBLE);
            activity.smsPointer.setVisibility(View.GONE);
            activity.callLogCount.setVisibility(View.GONE);
        } else {
            activity.smsIndicator.setText(R.string.antiharass_sms_tab);
            activity.callLogPointer.setVisibility(View.GONE);
            activity.smsPointer.setVisibility(View.VISIBLE);
            activity.smsCount.setVisibility(View.GONE);
        }
    }
}
