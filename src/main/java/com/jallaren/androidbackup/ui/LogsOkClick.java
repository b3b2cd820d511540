/*
 * Dialog button listener that clears the logs held by the log screen it was built with.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class LogsOkClick implements DialogInterface.OnClickListener {
    private final PrivacyCloudLogs logs;

    LogsOkClick(PrivacyCloudLogs logs) {
        this.logs = logs;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.logs.clearLogs();
    }
}
