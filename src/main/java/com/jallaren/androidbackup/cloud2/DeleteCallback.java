/*
 * Handles the reply to one clear-data request. It drops the request from its ClearDataTask's
 * pending list, tags the reply with the account, and forwards it to BackupManager as code 74, 75
 * or 65.
 */
package com.jallaren.androidbackup.cloud2;

import android.os.Bundle;

import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.cloud.ClearDataProtocol;
import com.jallaren.androidbackup.cloud.ListenerGroup;
import com.jallaren.androidbackup.cloud.RequestListener;
import com.jallaren.androidbackup.http.TransferResult;

class DeleteCallback extends RequestListener {

    final ClearDataTask owner;

    final String account;

    DeleteCallback(ClearDataTask owner, String account) {
        this.owner=owner;
        this.account = account;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResult(ListenerGroup protocol, Bundle data,
            TransferResult res) {
        // Removed first, so cancelPending no longer touches a request that has answered.
        owner.pendingRequests
                .remove((ClearDataProtocol) protocol);
        data.putString("ACCOUNT", account);
        Logger.logDebug("DeleteProtocol callback");
        if (res == TransferResult.SUCCESS) {
            // A missing code becomes the string "null" and is therefore reported as 75.
            String code = String.valueOf(data.get("code"));
            if ("0".equals(code)) {
                owner.manager.notifyResult(data,
                        74);
            } else {
                owner.manager.notifyResult(data,
                        75);
            }
        } else {
            // 65 covers any transfer that did not succeed, whatever the Bundle holds.
            owner.manager.notifyResult(data,
                    65);
        }
    }
}
