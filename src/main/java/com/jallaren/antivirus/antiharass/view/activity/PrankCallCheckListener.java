/*
 * Writes each change of the prank call checkbox to the settings store as a Boolean under the
 * prank-call key, then refreshes the status bar so it shows the new state.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.widget.CompoundButton;

import com.jallaren.antivirus.settings.AntiharassPref;

class PrankCallCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AntiharassSettings settings;

    PrankCallCheckListener(AntiharassSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean is_checked) {
        settings.settingsStore.put(AntiharassPref.antiharass_block_prank_call, Boolean.valueOf(is_checked));
        settings.updateStatusBar();
    }
}
