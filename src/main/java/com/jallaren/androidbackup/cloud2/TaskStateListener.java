package com.jallaren.androidbackup.cloud2;

/**
 * Outcome of a clear-data task: completed, failed on the server, or cancelled by a failed transfer.
 */
public interface TaskStateListener {
    void onTaskCompleted();
    void onTaskFailed();
    void onTaskCancelled();
}
