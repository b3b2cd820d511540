/*
 * When the monthly flow limit dialog is cancelled, calls removeDialog on TrafficSetting with the
 * meter_traffic_month_flow_limit id, the same id the confirm listener uses.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.nqmobile.antivirus20.retail.R;

class MonthFlowLimitCancelListener implements DialogInterface.OnCancelListener {
    final TrafficSetting settings;

    MonthFlowLimitCancelListener(TrafficSetting settings) {
        this.settings = settings;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.settings.removeDialog(R.string.meter_traffic_month_flow_limit);
    }
}
