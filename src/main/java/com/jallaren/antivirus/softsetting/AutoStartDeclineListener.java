/*
 * Negative handler for the auto-start dialog: it turns auto-start protection off in three places,
 * the SystemSetting field, the checkbox preference on screen and the stored auto_start_protect
 * flag.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.jallaren.antivirus.settings.MeterPref;

class AutoStartDeclineListener implements DialogInterface.OnClickListener {
    final SystemSetting settings;

    final Preference preference;

    AutoStartDeclineListener(SystemSetting settings, Preference preference) {
        this.settings = settings;
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.settings.autoStartProtect = false;
        ((CheckBoxPreference) this.preference).setChecked(false);
        this.settings.settingsStore.putBoolean(MeterPref.auto_start_protect, false);
    }
}
