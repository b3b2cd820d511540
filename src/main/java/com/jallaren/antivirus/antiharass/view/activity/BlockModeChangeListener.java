/*
 * Keeps the three block-mode radio buttons and the stored block mode in step. When the checked
 * radio changes, the chosen button's text turns dark grey, the other two take the unselected
 * colour, and the mode code for that button is written to the settings store. The black list maps
 * to 0, the white list to 1 and the white-list-plus-contacts option to 2; unknown ids change
 * nothing.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.widget.RadioGroup;

import com.jallaren.antivirus.settings.AntiharassPref;
import com.nqmobile.antivirus20.retail.R;

class BlockModeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final AntiharassSettings settings;

    BlockModeChangeListener(AntiharassSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int mode) {
        // The mode argument is the view id of the checked button, matched against the three radio
        // ids from the layout resources.
        switch (mode) {
            case R.id.radio_block_black_list:
                settings.blackListRadio.setTextColor(settings.getResources().getColor(
                                                                                R.color.nq_color_dark_grey));
                settings.whiteListRadio.setTextColor(settings.getResources().getColor(
                                                                                R.color.nq_color_radiobutton_unselected));
                settings.whiteListContactsRadio.setTextColor(settings.getResources().getColor(
                                                                                        R.color.nq_color_radiobutton_unselected));
                settings.settingsStore.put(AntiharassPref.antiharass_block_model, 0);
                break;
            case R.id.radio_accept_white_list:
                settings.blackListRadio.setTextColor(settings.getResources().getColor(
                                                                                R.color.nq_color_radiobutton_unselected));
                settings.whiteListRadio.setTextColor(settings.getResources().getColor(
                                                                                R.color.nq_color_dark_grey));
                settings.whiteListContactsRadio.setTextColor(settings.getResources().getColor(
                                                                                        R.color.nq_color_radiobutton_unselected));
                // Each case recolours all three buttons, not just the new one, so the button
                // highlighted before is dimmed whichever one it was.
                settings.settingsStore.put(AntiharassPref.antiharass_block_model, 1);
                break;

            case R.id.radio_accept_white_list_contacts:
                settings.blackListRadio.setTextColor(settings.getResources().getColor(
                                                                                R.color.nq_color_radiobutton_unselected));
                settings.whiteListRadio.setTextColor(settings.getResources().getColor(
                                                                                R.color.nq_color_radiobutton_unselected));
                settings.whiteListContactsRadio.setTextColor(settings.getResources().getColor(
                                                                                        R.color.nq_color_dark_grey));
                settings.settingsStore.put(AntiharassPref.antiharass_block_model, 2);
                break;
            // Any other id leaves the colours and the stored mode untouched, including the -1 a
            // RadioGroup reports when its check is cleared.
            default:
                break;
        }
    }
}
