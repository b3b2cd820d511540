/*
 * For action 16, builds on its own thread a package packet from buildRequestParams and the list
 * given to setFileList, stores it in responseData and posts 1100. An OperationCanceledException is
 * dropped silently; if running is still set, 1100 is posted anyway.
 */
package com.jallaren.antivirus.cloud.model;

import android.accounts.OperationCanceledException;

import com.jallaren.antivirus.cloud.model.reply.CloudRequestBuilder;

/** 启动可疑报告数据包解析流程 */
class UploadTask implements Runnable {
    final CloudUploadManager manager;

    UploadTask(CloudUploadManager manager) {
        this.manager = manager;
    }

    public void run() {
        try {
            CloudRequestBuilder packager = new CloudRequestBuilder(manager.buildRequestParams(), manager.fileList, manager.appContext);
            manager.responseData = packager.buildPackagePacket();
        } catch (OperationCanceledException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (manager.running) {
            manager.workerHandler.sendMessage(manager.workerHandler.obtainMessage(1100));
        } else {
            manager.responseData = null;
        }
    }
}
