/*
 * Click handler that opens the file picker of PrivacyCloudLogs through showFilePicker, whatever
 * view was clicked.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;

class PrivacyLogsRefreshListener implements View.OnClickListener {

    final PrivacyCloudLogs logs;

    PrivacyLogsRefreshListener(PrivacyCloudLogs paramPrivacyCloudLogs) {
        this.logs = paramPrivacyCloudLogs;
    }

    @Override
    public void onClick(View paramView) {
        this.logs.showFilePicker();
    }
}
