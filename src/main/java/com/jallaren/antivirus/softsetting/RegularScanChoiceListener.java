/*
 * Applies a choice from the regular scan period list: the chosen string is stored as regular_scans
 * and also read as a day count.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.ScheduleTaskManager;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.MeterPref;

import java.util.Calendar;

class RegularScanChoiceListener implements DialogInterface.OnClickListener {
    final SoftsecuritySetting settings;

    final String[] choices;

    RegularScanChoiceListener(SoftsecuritySetting settings, final String[] items) {
        this.settings = settings;
        this.choices = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.settings.settingsStore.putString(MeterPref.regular_scans, this.choices[which]);
        // Each choice must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException after the string has already been stored.
        int days = Integer.parseInt(this.choices[which]);
        // A positive count such as 7 sets the next scan time to now plus 7 days and reschedules
        // task 8; 0 or a negative count clears the next scan time.
        if (days > 0) {
            Calendar next = Calendar.getInstance();
            next.add(Calendar.DAY_OF_YEAR, days);
            AppSettings.setNextPeriodScanTime(settings, next);
            ScheduleTaskManager.getInstance(this.settings.getApplicationContext()).reschedule(8);
        } else {
            AppSettings.clearNextPeriodScanTime(settings);
        }
        dialog.cancel();
        // Notifying the adapter makes the regular scans row re-read regular_scans for its
        // description.
        this.settings.adapter.notifyDataSetChanged();
    }
}
