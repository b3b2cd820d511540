/*
 * Ends a remote backup run and relays cloud upload events to BackupService's static progress
 * listener. Part progress is forwarded every time. Every other callback counts as a final outcome:
 * only the first one finishes the remote run and is forwarded, and later ones only log.
 */
package com.jallaren.androidbackup;

import com.jallaren.androidbackup.cloud2.UploadListener;

import java.util.List;

class RemoteUploadListener implements UploadListener {

    final BackupService service;
    /**
     * True until the first final outcome; it is cleared before finishRemoteBackup so the run
     * finishes once per listener.
     */
    private boolean active;

    RemoteUploadListener(BackupService service) {
        this.service = service;
        active = true;
    }

    @Override
    public void onPartFinished(int index, long current, long total) {
        Logger.logDebug("remote backup onUploadPublishProgress: current="+current+" total="+total);
        if (BackupService.progressListener != null) {
            BackupService.progressListener.onPartFinished(index, current, total);
        }
    }

    @Override
    public void onProgress(long stat1, long stat2, long stat3, long stat4, long stat5, long stat6, long stat7, long stat8) {
        Logger.logDebug("remote backup onUploadSucceed:");
        if (active) {
            // The run is finished before the progress listener hears of it, so the service may
            // already have called stopSelf by then.
            active = false;
            service.finishRemoteBackup();
            // Optional listener; the same null check guards each forwarded event below.
            if (BackupService.progressListener != null) {
                BackupService.progressListener.onProgress(stat1,stat2,stat3,stat4,stat5,stat6,stat7,stat8);
            }
        }
    }

    @Override
    public void onItemsAdded(List list, long total) {
        // An items-added report ends the run just like success, error or cancel.
        Logger.logDebug("remote backup onUploadOver:");
        if (active) {
            active = false;
            service.finishRemoteBackup();
            if (BackupService.progressListener != null) {
                BackupService.progressListener.onItemsAdded(list,total);
            }
        }
    }

    @Override
    public void onCancel() {
        Logger.logDebug("remote backup onUploadNoFileToOperation:");
        if (active) {
            active = false;
            service.finishRemoteBackup();
            if (BackupService.progressListener != null) {
                BackupService.progressListener.onCancel();
            }
        }
    }

    @Override
    public void onErrorMessage(String code, String message) {
        Logger.logDebug("remote backup onUploadError:");
        if (active) {
            active = false;
            service.finishRemoteBackup();
            if (BackupService.progressListener != null) {
                BackupService.progressListener.onErrorMessage(code,message);
            }
        }
    }

    @Override
    public void onSpeedUpdate(long stat1, long stat2, long stat3, long stat4, long stat5, long stat6, long stat7, long stat8) {
        Logger.logDebug("remote backup onUploadStop:");
        if (active) {
            active = false;
            service.finishRemoteBackup();
            if (BackupService.progressListener != null) {
                BackupService.progressListener.onSpeedUpdate(stat1,stat2,stat3,stat4,stat5,stat6,stat7,stat8);
            }
        }
    }

    @Override
    public void onSizeUpdate(long stat1, long stat2, long stat3, long stat4, long stat5, long stat6, long stat7, long stat8) {
        Logger.logDebug("remote backup onUploadCancel:");
        if (active) {
            active = false;
            service.finishRemoteBackup();
            if (BackupService.progressListener != null) {
                BackupService.progressListener.onSizeUpdate(stat1,stat2,stat3,stat4,stat5,stat6,stat7,stat8);
            }
        }
    }
}
