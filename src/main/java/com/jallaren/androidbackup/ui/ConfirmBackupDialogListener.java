/*
 * Dialog button handler that saves SettingsActivity's four selection flags as one packed backup
 * type. It then updates the activity's selection text, either with a no-type message or with the
 * activity's own description of the chosen flags.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jallaren.androidbackup.Config;
import com.jallaren.androidbackup.PreferenceStore;
import com.jallaren.androidbackup.StringResources;

class ConfirmBackupDialogListener implements DialogInterface.OnClickListener {

    final SettingsActivity activity;

    ConfirmBackupDialogListener(SettingsActivity paramActivity) {
        this.activity = paramActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        PreferenceStore localPreferenceStore = PreferenceStore.getInstance(this.activity.context);
        // Config.bitsToInt packs the flags into one int, and that int is stored even when no flag
        // is set, so an empty choice is saved too.
        int i = Config.bitsToInt(this.activity.selectedFlags);
        localPreferenceStore.setBackType(i);
        if (!this.activity.selectedFlags[0] && !this.activity.selectedFlags[1] && !this.activity.selectedFlags[2] && !this.activity.selectedFlags[3]) {
            Toast.makeText(this.activity.context, this.activity.getString(StringResources.noTypeSelectedToast), Toast.LENGTH_SHORT).show();
            this.activity.selectionText.setText(this.activity.getString(StringResources.noTypeSelectedText));
        } else {
            String str = this.activity.describeSelection(this.activity.selectedFlags);
            this.activity.selectionText.setText(str);
        }
    }
}
