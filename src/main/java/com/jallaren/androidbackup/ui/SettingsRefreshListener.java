/*
 * Click handler that opens the backup mode dialog of SettingsActivity through
 * showBackupModeDialog, whichever view delivered the click.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;

class SettingsRefreshListener implements View.OnClickListener {

    final SettingsActivity activity;

    SettingsRefreshListener(SettingsActivity paramActivity) {
        this.activity = paramActivity;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.showBackupModeDialog();
    }
}
