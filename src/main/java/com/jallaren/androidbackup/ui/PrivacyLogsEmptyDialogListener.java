package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

/**
 * Dialog button handler tied to PrivacyCloudLogs with an empty click body, so a press runs no code
 * of its own.
 */
class PrivacyLogsEmptyDialogListener implements DialogInterface.OnClickListener {

    final PrivacyCloudLogs logs;

    PrivacyLogsEmptyDialogListener(PrivacyCloudLogs paramPrivacyCloudLogs) {
        this.logs = paramPrivacyCloudLogs;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
