/*
 * Maps the reply to a cloud-space query onto BackupManager codes: 58 for code "0", 50 for "999",
 * 59 for any other code, and 68 when the transfer fails.
 */
package com.jallaren.androidbackup.cloud2;

import android.os.Bundle;

import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.cloud.ListenerGroup;
import com.jallaren.androidbackup.cloud.RequestListener;
import com.jallaren.androidbackup.http.TransferResult;

class QuerySpaceCallback extends RequestListener {

    final QuerySpaceTask owner;

    final String account;

    QuerySpaceCallback(QuerySpaceTask owner) {
        this.owner=owner;
        // Read when the query is created, so the reply is tagged with the user signed in at that
        // time.
        account = com.jallaren.androidbackup.BackupManager.getUserName();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(ListenerGroup protocol, Bundle data,
            TransferResult res) {
        data.putString("ACCOUNT", account);
        Logger.logDebug("QuerySpaceProtocol callback");
        if (res == TransferResult.SUCCESS) {
            String code = String.valueOf(data.get("code"));
            if ("0".equals(code)) {
                owner.manager.notifyResult(data, 58);
            } else if ("999".equals(code)) {
                // 50 is also one of the codes that notifyResult treats as ending an access-token
                // backup with a failure.
                owner.manager.notifyResult(data, 50);
            } else {
                owner.manager.notifyResult(data, 59);
            }
        } else {
            owner.manager.notifyResult(data, 68);
        }
    }
    
}
