/*
 * Carries a downloader's result code, the downloader itself and its task back to one listener.
 */
package com.jallaren.antivirus.store.download;

import com.jallaren.antivirus.store.billing.DownloadTask;

public interface DownloadListener {
    public void onDownloadResult(int result, Downloader downloader, DownloadTask task);
}
