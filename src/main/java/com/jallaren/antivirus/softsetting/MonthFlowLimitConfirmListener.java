/*
 * Positive handler for the monthly flow limit dialog; it stores nothing itself and only removes
 * the dialog keyed by the meter_traffic_month_flow_limit string id.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.nqmobile.antivirus20.retail.R;

class MonthFlowLimitConfirmListener implements DialogInterface.OnClickListener {
    final TrafficSetting settings;

    MonthFlowLimitConfirmListener(TrafficSetting settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.settings.removeDialog(R.string.meter_traffic_month_flow_limit);
    }
}
