/*
 * Decodes the reply in responseData with ByteEncoder on its own thread, builds scanResult from it
 * and the fileList, runs its processing, then posts 1101 so onUploadComplete finishes on the
 * worker handler. A cancel seen right after decoding ends the task at once. An
 * OperationCanceledException, or a cancel seen at the end, stops and resets the manager instead of
 * posting. Other exceptions are printed and 1101 is still posted, and a scanResult left null then
 * fails in onUploadComplete as state 6.
 */
package com.jallaren.antivirus.cloud.model;

import android.accounts.OperationCanceledException;

import com.jallaren.codec.ByteEncoder;
import com.jallaren.antivirus.cloud.model.reply.CloudReplyHandler;

/** 启动应答包解析及结果处理流程 */
class ResponseDecodeTask implements Runnable {
    final CloudUploadManager manager;

    ResponseDecodeTask(CloudUploadManager manager) {
        this.manager = manager;
    }

    public void run() {
        try {
            final byte[] xmlBytes = ByteEncoder.decode(manager.responseData);
            manager.responseData = null; // 解码完成，释放之占用的内存
            if (!manager.running) { // 收到取消的要求
                return;
            }
            manager.scanResult = new CloudReplyHandler(xmlBytes, manager.appContext, manager.fileList);
            if (CloudUploadManager.requestParams != null) {
                if (manager.action == 12 || manager.action == 14) {
                    // urlCheck和GPS请求参数由productId和version组成
                    manager.scanResult.setPendingIds(CloudUploadManager.requestParams.getProductId(), CloudUploadManager.requestParams.getAppVersion());
                }
            }
            manager.scanResult.startProcessing();
        } catch (OperationCanceledException e) {// 收到取消的要求
            CloudUploadManager.running = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (manager.running) {
            manager.workerHandler.sendMessage(manager.workerHandler.obtainMessage(1101));
        } else {
            manager.stopUpload();
            manager.reset();
        }
        manager.sendCancelMessage();
    }
}
