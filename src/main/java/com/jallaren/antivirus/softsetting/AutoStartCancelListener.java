/*
 * When the auto-start dialog is cancelled, stores auto_start_protect as true and mirrors it in the
 * SystemSetting field, so backing out keeps auto-start protection on.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.MeterPref;

class AutoStartCancelListener implements DialogInterface.OnCancelListener {
    final SystemSetting settings;

    AutoStartCancelListener(SystemSetting settings) {
        this.settings = settings;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.settings.settingsStore.putBoolean(MeterPref.auto_start_protect, true);
        this.settings.autoStartProtect = true;
    }
}
