/*
 * Receives each download task that the manager has marked successful.
 */
package com.jallaren.antivirus.store.download;

import com.jallaren.antivirus.store.billing.DownloadTask;

public interface DownloadCallback {
    public void onTaskDone(DownloadTask task);
}
