/*
 * For action 1000, reads the app list from AppListManager on its own thread and, unless the
 * request was cancelled meanwhile, builds a package packet from it into responseData and posts
 * 1100 so the worker handler sends it.
 */
package com.jallaren.antivirus.cloud.model;

import com.jallaren.antivirus.cloud.model.reply.CloudRequestBuilder;
import com.jallaren.antivirus.protection.AppListManager;

import java.util.ArrayList;

/** 启动等待发送样板检测数据包解析流程 */
class PendingUploadTask implements Runnable {
    final CloudUploadManager manager;

    PendingUploadTask(CloudUploadManager manager) {
        this.manager = manager;
    }

    public void run() {
        try {
            final ArrayList fAppList = AppListManager.getFAppInfos(manager.appContext);
            if (!manager.running) { // 收到取消的要求
                return;
            }
            if (fAppList.size() > 0) {
                CloudRequestBuilder packager = new CloudRequestBuilder(manager.buildRequestParams(), fAppList, manager.appContext);
                manager.responseData = packager.buildPackagePacket();
            } else {
                // An empty app list ends the request here by clearing running: no packet is
                // posted, and neither a UI message nor reset follows.
                CloudUploadManager.running = false;
            }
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
