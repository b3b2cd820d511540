/*
 * A tap on the blocker row flips the enable checkbox, then sets the reject-way spinner's enabled
 * state and contents to match the new checked value and refreshes the status bar.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

class BlacklistToggleListener implements View.OnClickListener {
    final AntiharassSettings settings;

    BlacklistToggleListener(AntiharassSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        settings.enableBlockerCheckBox.setChecked(!settings.enableBlockerCheckBox.isChecked());
        settings.rejectWaySpinner.setEnabled(settings.enableBlockerCheckBox.isChecked());
        settings.initRejectWaySpinner(settings.enableBlockerCheckBox.isChecked());
        settings.updateStatusBar();
    }
}
