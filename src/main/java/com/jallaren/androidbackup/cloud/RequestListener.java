/*
 * Callback base for request events; onStart and onProgress do nothing by default, and only
 * onResult must be implemented.
 */
package com.jallaren.androidbackup.cloud;

import android.os.Bundle;

import com.jallaren.androidbackup.http.TransferResult;

public abstract class RequestListener {
    public void onStart() {
    }

    public void onProgress(long soFar, long total) {
    }

    public abstract void onResult(ListenerGroup source, Bundle data, TransferResult result);
}
