/*
 * For action 14, builds on its own thread the packet with buildApkPacket from buildRequestParams
 * and the static requestParams, stores it in responseData and posts 1100 for sending; after a
 * cancel the packet is dropped instead.
 */
package com.jallaren.antivirus.cloud.model;

import com.jallaren.antivirus.cloud.model.reply.CloudRequestBuilder;

/** 启动第一次查询请求流程 */
class ReportQueryTask implements Runnable {
    final CloudUploadManager manager;

    ReportQueryTask(CloudUploadManager manager) {
        this.manager = manager;
    }

    public void run() {
        try {
            CloudRequestBuilder packager = new CloudRequestBuilder(manager.buildRequestParams(), manager.appContext);
            manager.responseData = packager.buildApkPacket(CloudUploadManager.requestParams);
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
