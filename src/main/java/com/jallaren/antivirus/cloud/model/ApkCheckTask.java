/*
 * Builds the action 15 request packet on its own thread with buildRatePacket, from
 * buildRequestParams and the static requestParams, and stores it in responseData. It then posts
 * 1100 so the worker handler sends it; after a cancel the packet is dropped instead.
 */
package com.jallaren.antivirus.cloud.model;

import com.jallaren.antivirus.cloud.model.reply.CloudRequestBuilder;

/** 启动Apk扫描数据包解析流程 */
class ApkCheckTask implements Runnable {
    final CloudUploadManager manager;

    ApkCheckTask(CloudUploadManager manager) {
        this.manager = manager;
    }

    public void run() {
        try {
            CloudRequestBuilder packager = new CloudRequestBuilder(manager.buildRequestParams(), manager.appContext);
            manager.responseData = packager.buildRatePacket(CloudUploadManager.requestParams);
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
