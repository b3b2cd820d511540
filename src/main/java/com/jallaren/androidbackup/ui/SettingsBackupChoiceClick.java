/*
 * Saves one of several stored paths as the backup path and shows it in the settings screen's
 * account text.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

import com.jallaren.androidbackup.PreferenceStore;

class SettingsBackupChoiceClick implements DialogInterface.OnClickListener {
    private final SettingsActivity activity;

    SettingsBackupChoiceClick(SettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The stored path string holds entries separated by "~". The index comes from
        // sessionState, which SettingsIndexSelectClick sets, so it must fall inside the split
        // array.
        String[] paths = PreferenceStore.getInstance(this.activity).getDicmPath().split("~");
        // The same element is saved and then displayed. For example, "a~b" with sessionState 1
        // saves and shows "b".
        PreferenceStore.getInstance(this.activity).setBackupPath(paths[this.activity.sessionState]);
        this.activity.accountText.setText(paths[this.activity.sessionState]);
    }
}
