/*
 * Saves the blocker on/off switch and makes the rest of the block settings follow it. Each change
 * enables or disables the three mode radios and the reject-way spinner and rebuilds the spinner.
 * On enable, the radio colours are restored from the stored mode; on disable, all three are
 * dimmed. The status bar is refreshed last in both cases.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.widget.CompoundButton;

import com.jallaren.antivirus.settings.AntiharassPref;
import com.nqmobile.antivirus20.retail.R;

class BlockerEnableListener implements CompoundButton.OnCheckedChangeListener {
    final AntiharassSettings settings;

    BlockerEnableListener(AntiharassSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean is_checked) {
        settings.settingsStore.put(AntiharassPref.antiharass_enable_blocker, Boolean.valueOf(is_checked));
        settings.blackListRadio.setEnabled(is_checked);
        settings.whiteListRadio.setEnabled(is_checked);
        settings.whiteListContactsRadio.setEnabled(is_checked);
        settings.rejectWaySpinner.setEnabled(is_checked);
        settings.initRejectWaySpinner(is_checked);

        // When enabling, the radio colours are left to updateBlockModeRadio instead of being set
        // here.
        if (is_checked) {
            settings.updateBlockModeRadio();
        } else {
            settings.blackListRadio.setTextColor(settings.getResources().getColor(
                                                                            R.color.nq_color_radiobutton_unselected));
            settings.whiteListRadio.setTextColor(settings.getResources().getColor(
                                                                            R.color.nq_color_radiobutton_unselected));
            settings.whiteListContactsRadio.setTextColor(settings.getResources().getColor(
                                                                                    R.color.nq_color_radiobutton_unselected));
        }

        settings.updateStatusBar();
    }
}
