/*
 * Dialog button listener that only dismisses the dialog it belongs to; the settings screen passed
 * to the constructor is not kept.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class SettingsDismissDialogClick implements DialogInterface.OnClickListener {
    SettingsDismissDialogClick(SettingsActivity activity) {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
