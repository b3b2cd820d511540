/*
 * Ends an automatic backup run when the cloud upload reports an outcome. onPartFinished only logs
 * progress. Every other callback logs and, if it is the first of them to fire, calls
 * finishAutoBackup on the service. Nothing is forwarded to any other listener.
 */
package com.jallaren.androidbackup;

import com.jallaren.androidbackup.cloud2.UploadListener;

import java.util.List;

class AutoUploadListener implements UploadListener{
    final BackupService service;
    /**
     * Makes finishAutoBackup run once per listener even if several outcome callbacks arrive; it is
     * true at construction and cleared by the first outcome.
     */
    private boolean active;

    AutoUploadListener(BackupService service) {
        this.service = service;
        active = true;
    }

    @Override
    public void onPartFinished(int index, long current, long total) {
        // Intermediate progress does not end the run, so the active flag is not checked or changed
        // here.
        Logger.logDebug("wifi auto backup onUploadPublishProgress: current="+current+" total="+total);
    }

    @Override
    public void onProgress(long stat1, long stat2, long stat3, long stat4, long stat5, long stat6, long stat7, long stat8) {

        Logger.logDebug("wifi auto backup onUploadSucceed:");
        // The same check-then-clear pattern repeats in each outcome callback below, so whichever
        // arrives first ends the run and later ones only log.
        if (active) {
            service.finishAutoBackup();
            active = false;
        }

    }

    @Override
    public void onItemsAdded(List list, long total) {
        Logger.logDebug("wifi auto backup onUploadOver:");
        if (active) {
            service.finishAutoBackup();
            active = false;
        }

    }

    @Override
    public void onCancel() {
        Logger.logDebug("wifi auto backup onUploadNoFileToOperation:");
        if (active) {
            service.finishAutoBackup();
            active = false;
        }

    }

    @Override
    public void onErrorMessage(String code, String message) {
        Logger.logDebug("wifi auto backup onUploadError:");
        if (active) {
            service.finishAutoBackup();
            active = false;
        }

    }

    @Override
    public void onSpeedUpdate(long stat1, long stat2, long stat3, long stat4, long stat5, long stat6, long stat7, long stat8) {
        Logger.logDebug("wifi auto backup onUploadStop:");
        if (active) {
            service.finishAutoBackup();
            active = false;
        }

    }

    @Override
    public void onSizeUpdate(long stat1, long stat2, long stat3, long stat4, long stat5, long stat6, long stat7, long stat8) {
        Logger.logDebug("wifi auto backup onUploadCancel:");
        if (active) {
            service.finishAutoBackup();
            active = false;
        }

    }
}
