/*
 * Turns a list preference into a multi-choice dialog whose selection is kept as one bit mask.
 * onPrepareDialogBuilder expands the saved mask into checkedItems, and the dialog's listener edits
 * that array. On a positive close the array is packed back into the mask, handed to
 * PreferenceStore as both the auto-backup content and the backup type, and summarised as a
 * comma-separated list of item names.
 */
package com.jallaren.androidbackup.view;

import android.app.AlertDialog;
import android.preference.ListPreference;

import com.jallaren.androidbackup.Config;
import com.jallaren.androidbackup.PreferenceStore;

public class MultipleChoicePreference extends ListPreference {

    private String[] items;
    boolean[] checkedItems;
    private int selectionMask;

    public String getSelectedSummary(boolean[] banks) {
        StringBuilder str = new StringBuilder();
        // Holds at most four names, so more than four checked entries throws. Example: items {A,
        // B, C} with banks {true, false, true} gives "A,C".
        String[] summary = new String[4];
        int curPos = 0;

        for (int i = 0; i < banks.length; i++) {
            if (banks[i]) {
                summary[curPos] = items[i];
                curPos++;
            }
        }

        for (int j = 0; j < curPos; j++) {
            str.append(summary[j]);
            if (j < curPos - 1) {
                str.append(",");
            }
        }

        return str.toString();
    }

    @Override
    public CharSequence[] getEntries() {
        return this.items;
    }

    @Override
    public CharSequence[] getEntryValues() {
        return this.items;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // The mask changes only on a positive close, so cancelling keeps the previous
            // selection.
            this.selectionMask = Config.bitsToInt(this.checkedItems);

            getSharedPreferences().edit().putInt(getKey(), this.selectionMask);

            PreferenceStore.getInstance(getContext()).setAutoBackupContent(this.selectionMask);
            PreferenceStore.getInstance(getContext()).setBackType(this.selectionMask);

            setSummary(getSelectedSummary(this.checkedItems));
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        CharSequence[] entries = getEntries();
        CharSequence[] entryValues = getEntryValues();

        if ((entries == null) || (entryValues == null) || (entries.length != entryValues.length)) {
            throw new IllegalStateException(
                    "ListPreference requires an entries array and an entryValues array which are both the same length");
        }

        // Rebuilt from the saved mask each time the dialog opens, so ticks from a cancelled dialog
        // are discarded.
        this.checkedItems = Config.intToBits(this.selectionMask);

        builder.setMultiChoiceItems(entries, this.checkedItems, new MultipleChoiceListener(this));
    }

    protected MultipleChoicePreference() {
        super(null);
    }
}
