/*
 * Flips the prank call checkbox when the attached view is tapped, reading its current state first,
 * then refreshes the settings status bar.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

class CheckToggleListener2 implements View.OnClickListener {
    final AntiharassSettings settings;

    CheckToggleListener2(AntiharassSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        boolean isCheck = settings.blockPrankCallCheckBox.isChecked();
        settings.blockPrankCallCheckBox.setChecked(!isCheck);

        settings.updateStatusBar();
    }
}
