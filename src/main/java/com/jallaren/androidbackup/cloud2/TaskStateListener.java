package com.jallaren.androidbackup.cloud2;

/**
 * Pause, resume and stop signals for a running task.
 */
public interface TaskStateListener {
    void onPause();
    void onResume2();
    void onStop();
}
