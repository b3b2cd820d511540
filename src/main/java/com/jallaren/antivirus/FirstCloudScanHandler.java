/*
 * Receives replies to the first cloud scan request and takes no action for code 1205 or any other
 * message.
 */
package com.jallaren.antivirus;

import android.os.Handler;
import android.os.Message;

class FirstCloudScanHandler extends Handler {
    final FirstCloudScanTask task;

    FirstCloudScanHandler(FirstCloudScanTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1205:
                break;
            default:
                break;
        }
    }
}
