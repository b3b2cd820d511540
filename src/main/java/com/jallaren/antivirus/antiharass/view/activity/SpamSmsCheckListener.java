/*
 * Saves each change of the spam SMS checkbox to the settings store and refreshes the status bar.
 * Turning it on also asks the schedule task manager to reschedule with the argument 10, while
 * turning it off leaves the schedule alone.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.widget.CompoundButton;

import com.jallaren.antivirus.ScheduleTaskManager;
import com.jallaren.antivirus.settings.AntiharassPref;

class SpamSmsCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AntiharassSettings settings;

    SpamSmsCheckListener(AntiharassSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean is_checked) {
        settings.settingsStore.put(AntiharassPref.antiharass_block_spam_sms, Boolean.valueOf(is_checked));

        if (is_checked) {
            ScheduleTaskManager.getInstance(settings.context).reschedule(10);
        }

        settings.updateStatusBar();
    }
}
