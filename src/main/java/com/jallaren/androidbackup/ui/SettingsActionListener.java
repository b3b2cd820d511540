/*
 * View click handler that asks SettingsActivity to show its selection dialog and ignores the
 * clicked view.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;

class SettingsActionListener implements View.OnClickListener {

    final SettingsActivity activity;

    SettingsActionListener(SettingsActivity paramActivity) {
        this.activity = paramActivity;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.showSelectionDialog();
    }
}
