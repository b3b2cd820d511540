/*
 * Dispatches each message from the cloud layer through a CloudOperationHelper. Codes 73 and 72
 * first update the attempt count in controller.state and send progress to the backup listener, or
 * else to the restore listener. logMessage then decides whether the code is known. A known code
 * goes to the auth, dialog, token, quota, storage, scan, backup and restore handlers in that
 * order, stopping at the first that returns true. Only a code that all of them decline reaches the
 * final result report.
 */
package com.jallaren.androidbackup.cloud2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * extends handler to deal with messgaes
 */
class BackupHandler extends Handler {
    /**
     * Shared owner of the state, listeners and handler methods used below; set once at
     * construction.
     */
    final CloudOperationHelper controller;
    BackupHandler(CloudOperationHelper controller) {
        this.controller=controller;
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);

        int what = msg.what;
        Bundle data = msg.getData();
        // handle with messages that not related with handleXXXMessage()

        switch (what) {
        // 73 counts one more attempt before reporting. The backup listener wins when both
        // listeners are set, and nothing is reported when neither is.
        case 73:
            controller.state.incrementAttempt();
            if(controller.backupListener != null) {
                controller.backupListener.onPartFinished(controller.state.getRetryCount(), controller.state.computeProgress(), controller.state.getTotalSize());
            } else if(controller.restoreListener != null) {
                controller.restoreListener.onCount(controller.state.getRetryCount(), controller.state.computeProgress(), controller.state.getTotalSize());
            }
            break;
        // 72 clears the attempt count, then reports the same three values as 73.
        case 72:
            controller.state.resetAttempt();
            if(controller.backupListener != null) {
                controller.backupListener.onPartFinished(controller.state.getRetryCount(), controller.state.computeProgress(), controller.state.getTotalSize());
            } else if(controller.restoreListener != null) {
                controller.restoreListener.onCount(controller.state.getRetryCount(), controller.state.computeProgress(), controller.state.getTotalSize());
            }
            break;
        default:
            break;
        }


        // A false result skips the whole handler chain, so nothing below runs for an unrecognized
        // code.
        boolean recognized = controller.logMessage(what, data);
        if (!recognized) {

        } else if (controller.handleAuthMessage(what, data)) {

        } else if (controller.handleDialogMessage(what, data)) {

        } else if (controller.handleTokenMessage(what, data)) {

        } else if (controller.handleQuotaMessage(what, data)) {

        } else if(controller.handleStorageMessage(what, data)) {

        } else if (controller.handleScanMessage(what, data)) {
            
        } else if (controller.handleBackupMessage(what, data)) {
            
        } else if (controller.handleRestoreMessage(what, data)) {

        } else {
            // handlers to deal with or notify ui
            switch (msg.what) {
            case 50:
                if (null != controller.resultListener) {
                    String title = data.getString("title");
                    String content = data.getString("content");
                    controller.resultListener.onReport(controller.accountName, title,
                            content);
                    // Cleared after one report, so a later 50 reaches no listener until a new one
                    // is set.
                    controller.resultListener = null;

                }
                break;
            }
        }

    }
}
