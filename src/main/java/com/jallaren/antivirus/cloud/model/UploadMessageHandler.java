/*
 * Runs on the looper of the thread that built the manager: 1100 sends the prepared packet, 1101
 * finishes a decoded reply, and any exception becomes sendStateMessage with 4 for 1100 and 6
 * otherwise.
 */
package com.jallaren.antivirus.cloud.model;

import android.os.Handler;
import android.os.Message;

/** 接收工作线程的消息 */
class UploadMessageHandler extends Handler {
    final CloudUploadManager manager;

    UploadMessageHandler(CloudUploadManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(final Message msg) {
        try {
            if (msg.what == 1100) {
                manager.sendUploadData();
            } else if (msg.what == 1101) {
                manager.onUploadComplete();
            }
        } catch (Exception e) {
            int code = msg.what == 1100 ? 4 : 6;
            manager.sendStateMessage(code);
        }
    }
}
