/*
 * When the flow bar transparency dialog is cancelled, removes it from TrafficSetting under the
 * meter_traffic_flow_bar_transparency id, storing nothing.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.nqmobile.antivirus20.retail.R;

class TransparencyCancelListener implements DialogInterface.OnCancelListener {
    final TrafficSetting settings;

    TransparencyCancelListener(TrafficSetting settings) {
        this.settings = settings;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.settings.removeDialog(R.string.meter_traffic_flow_bar_transparency);
    }
}
