/*
 * For action 11, checks for a cancel first, then builds a package packet with no file list from
 * buildRequestParams into responseData and posts 1100 so the worker handler sends it; after a
 * cancel nothing is posted.
 */
package com.jallaren.antivirus.cloud.model;

import com.jallaren.antivirus.cloud.model.reply.CloudRequestBuilder;

/** 启动样板检测数据包解析流程 */
class ScanTask implements Runnable {
    final CloudUploadManager manager;

    ScanTask(CloudUploadManager manager) {
        this.manager = manager;
    }

    public void run() {
        try {
            if (!manager.running) { // 收到取消的要求
                return;
            }
            CloudRequestBuilder packager = new CloudRequestBuilder(manager.buildRequestParams(), null, manager.appContext);
            manager.responseData = packager.buildPackagePacket();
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
