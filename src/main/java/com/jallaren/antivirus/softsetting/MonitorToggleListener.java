/*
 * Click handler for the monitoring row's checkbox in SettingsAdapter; it only calls checkPayment
 * on the adapter's SoftsecuritySetting.
 */
package com.jallaren.antivirus.softsetting;

import android.view.View;

class MonitorToggleListener implements View.OnClickListener {
    final SettingsAdapter parent;

    MonitorToggleListener(SettingsAdapter settingsAdapter) {
        this.parent = settingsAdapter;
    }

    @Override
    public void onClick(View view) {
        this.parent.settings.checkPayment();
    }
}
