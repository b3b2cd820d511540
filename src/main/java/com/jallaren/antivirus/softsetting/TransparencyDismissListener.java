/*
 * Negative handler for the flow bar transparency dialog; it stores nothing and only removes the
 * dialog under the meter_traffic_flow_bar_transparency id.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.nqmobile.antivirus20.retail.R;

class TransparencyDismissListener implements DialogInterface.OnClickListener {
    final TrafficSetting settings;

    TransparencyDismissListener(TrafficSetting settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.settings.removeDialog(R.string.meter_traffic_flow_bar_transparency);
    }
}
