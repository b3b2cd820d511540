/*
 * Click handler that builds an explicit intent for PrivacyCloudLogs from the SettingsActivity's
 * context and launches it through that activity.
 */
package com.jallaren.androidbackup.ui;

import android.content.Intent;
import android.view.View;

class OpenPrivacyLogsListener implements View.OnClickListener {

    final SettingsActivity activity;

    OpenPrivacyLogsListener(SettingsActivity paramActivity) {
        this.activity = paramActivity;
    }

    @Override
    public void onClick(View paramView) {
        Intent localIntent = new Intent(this.activity.context, PrivacyCloudLogs.class);
        this.activity.startActivity(localIntent);
    }
}
