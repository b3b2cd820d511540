package com.jallaren.androidbackup.cloud2;

/**
 * Progress is reported as uploaded out of total, together with the start time.
 */
public interface SyncCallback {
    void onStart();

    /**
     * progress of sync
     */
    void onUpdate(long uploaded, long total, long startTime,
            long extra);

    void onFinish();

    String getAccount();
}
