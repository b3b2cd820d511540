/*
 * Reports a task's completion, an error text, or progress as downloaded and total lengths in
 * strings.
 */
package com.jallaren.androidbackup.cloud2;

public interface TaskCallback {
    void onComplete();

    void onError(String str);

    void onProgress(String downloadedLen, String fileLen);
}
