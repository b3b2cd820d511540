/*
 * Click handler for the success-notification row's checkbox; it calls toggleUpdateSuccessNotify on
 * the adapter's SoftsecuritySetting.
 */
package com.jallaren.antivirus.softsetting;

import android.view.View;

class SecurityTipListener implements View.OnClickListener {
    final SettingsAdapter parent;

    SecurityTipListener(SettingsAdapter settingsAdapter) {
        this.parent = settingsAdapter;
    }

    @Override
    public void onClick(View view) {
        this.parent.settings.toggleUpdateSuccessNotify();
    }
}
