/*
 * Receives the account readiness result, always stores it on the screen, and switches the screen
 * to its sync or backup UI, but only while the status dialog is showing.
 */
package com.jallaren.androidbackup.ui;

import com.jallaren.androidbackup.BackupCallback;

class StateChangeListener implements BackupCallback {
    private final PrivacyCloudPersonal personal;

    StateChangeListener(PrivacyCloudPersonal personal) {
        this.personal = personal;
    }

    @Override
    public void onResult(boolean ready) {
        this.personal.accountReady = ready;
        // The null check comes first, so a result that arrives before any status dialog exists
        // only updates accountReady.
        if (this.personal.statusDialog != null && this.personal.statusDialog.isShowing()) {
            this.personal.dismissStatusDialog();
            // The status dialog is closed first. Then a ready result shows the sync UI and a
            // not-ready result shows the backup UI.
            if (ready) {
                this.personal.showSyncUi();
            } else {
                this.personal.showBackupUi();
            }
        }
    }
}
