/*
 * For action 12, builds on its own thread the packet with buildReviewPacket from
 * buildRequestParams and the static requestParams, stores it in responseData and posts 1100 for
 * sending; after a cancel the packet is dropped instead.
 */
package com.jallaren.antivirus.cloud.model;

import com.jallaren.antivirus.cloud.model.reply.CloudRequestBuilder;

/** 启动url扫描数据包解析流程 */
class UrlCheckTask implements Runnable {
    final CloudUploadManager manager;

    UrlCheckTask(CloudUploadManager manager) {
        this.manager = manager;
    }

    public void run() {
        try {
            CloudRequestBuilder packager = new CloudRequestBuilder(manager.buildRequestParams(), manager.appContext);
            manager.responseData = packager.buildReviewPacket(CloudUploadManager.requestParams);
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
