/*
 * Receives the result of the re-authentication started for a remote backup. A cancel or a shown
 * error only lets the service stop if idle. A confirmed login saves the returned token as the
 * access token and starts the remote backup.
 */
package com.jallaren.androidbackup;

import com.jallaren.androidbackup.cloud2.DialogListener;

class RemoteLoginListener implements DialogListener {
    final BackupService service;

    RemoteLoginListener(BackupService service) {
        this.service = service;
    }

    @Override
    public void onCancel() {
        Logger.logDebug("something wrong: login net error");
        service.stopIfIdle();
    }

    @Override
    public void onShow(String message, String type) {
        Logger.logDebug("something wrong: login failed");
        service.stopIfIdle();
    }

    @Override
    public void onConfirm(String token, String message, String type) {
        Logger.logError("test","Backupservice onLoginSucceed");
        final PreferenceStore preferenceStore = PreferenceStore.getInstance(service.getApplicationContext());
        preferenceStore.setAccessToken(token);
        service.startRemoteBackup();
    }
}
