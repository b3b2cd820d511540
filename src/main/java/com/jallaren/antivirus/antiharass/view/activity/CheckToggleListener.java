/*
 * Flips the spam SMS checkbox when the attached view is tapped, reading its current state first,
 * then refreshes the settings status bar.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

class CheckToggleListener implements View.OnClickListener {
    final AntiharassSettings settings;

    CheckToggleListener(AntiharassSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        boolean isCheck = settings.blockSpamSmsCheckBox.isChecked();
        settings.blockSpamSmsCheckBox.setChecked(!isCheck);

        settings.updateStatusBar();
    }
}
