/*
 * Validates a new traffic threshold preference value before the framework saves it.
 */
package com.jallaren.antivirus.softsetting;

import android.preference.Preference;

import com.nqmobile.antivirus20.retail.R;

class TrafficThresholdValidator implements Preference.OnPreferenceChangeListener {
    final TrafficSetting settings;

    TrafficThresholdValidator(TrafficSetting settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        try {
            // Only parseability is checked: "500" passes and is saved, while "" or "5.5" shows the
            // threshold dialog and returns false to reject the change. A non-String value throws
            // ClassCastException, which is not caught.
            Long.parseLong((String) newValue);
            return true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            this.settings.showDialog(R.string.meter_traffic_threshold_title);
            return false;
        }
    }
}
