/*
 * Records the index of the dialog item the user tapped in the settings screen's sessionState.
 * SettingsBackupChoiceClick later uses that value to pick a path.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class SettingsIndexSelectClick implements DialogInterface.OnClickListener {
    private final SettingsActivity activity;

    SettingsIndexSelectClick(SettingsActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.sessionState = which;
    }
}
