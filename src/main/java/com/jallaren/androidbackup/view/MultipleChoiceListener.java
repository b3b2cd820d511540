/*
 * Writes each tick or untick in the multi-choice dialog straight into the preference's
 * checkedItems array at the clicked index, so onDialogClosed reads the final choices.
 */
package com.jallaren.androidbackup.view;

import android.content.DialogInterface;

class MultipleChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final MultipleChoicePreference preference;

    MultipleChoiceListener(MultipleChoicePreference preference) {
        this.preference = preference;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        this.preference.checkedItems[which] = isChecked;
    }
}
