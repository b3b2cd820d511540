/*
 * One-shot result callback; BackupManager.notifyUpdateResult invokes each registered instance once
 * and then drops it.
 */
package com.jallaren.androidbackup;

public interface BackupCallback {
    void onResult(boolean success);
}
