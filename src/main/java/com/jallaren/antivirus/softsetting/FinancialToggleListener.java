/*
 * Checkbox click handler that SettingsAdapter attaches to the updatevirus_tip row; it calls
 * toggleVirusDbAutoUpdate on the adapter's SoftsecuritySetting.
 */
package com.jallaren.antivirus.softsetting;

import android.view.View;

class FinancialToggleListener implements View.OnClickListener {
    final SettingsAdapter parent;

    FinancialToggleListener(SettingsAdapter settingsAdapter) {
        this.parent = settingsAdapter;
    }

    @Override
    public void onClick(View view) {
        this.parent.settings.toggleVirusDbAutoUpdate();
    }
}
