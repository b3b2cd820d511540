/*
 * Runnable that wraps a single call to SettingsActivity.showServerChooser, so the call can be
 * posted as a task.
 */
package com.jallaren.androidbackup.ui;

class SettingsRunnable implements Runnable {

    final SettingsActivity activity;

    SettingsRunnable(SettingsActivity paramActivity) {
        this.activity = paramActivity;
    }

    @Override
    public void run() {
        this.activity.showServerChooser();

    }
}
