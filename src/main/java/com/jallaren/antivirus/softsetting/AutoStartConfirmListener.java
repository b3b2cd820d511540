/*
 * Positive handler for the auto-start dialog: writes true to both the stored auto_start_protect
 * flag and the field, then cancels the dialog, which also fires any OnCancelListener set on it.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.MeterPref;

class AutoStartConfirmListener implements DialogInterface.OnClickListener {
    final SystemSetting settings;

    AutoStartConfirmListener(SystemSetting settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.settings.settingsStore.putBoolean(MeterPref.auto_start_protect, true);
        this.settings.autoStartProtect = true;
        dialog.cancel();
    }
}
