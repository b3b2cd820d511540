/*
 * List item click handler that first calls PopupHelper.dismissDelayed and then opens the options
 * dialog of PrivacyCloudLogs. The clicked position and id are not passed on, so every row opens
 * the same dialog.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;
import android.widget.AdapterView;

import com.jallaren.androidbackup.codec.PopupHelper;

class PrivacyLogsItemClickListener implements AdapterView.OnItemClickListener {

    final PrivacyCloudLogs logs;

    PrivacyLogsItemClickListener(PrivacyCloudLogs paramPrivacyCloudLogs) {
        this.logs = paramPrivacyCloudLogs;
    }

    @Override
    public void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        PopupHelper.dismissDelayed();
        this.logs.showOptionsDialog();
    }
}
