/*
 * Sends one clear-data request to the server for the item types the caller selected. startClear
 * hands the items to a ClearDataThread, which reduces them to five 0/1 flags and calls clearData
 * on that thread. When no flag is set, clearData reports code 34 at once. Otherwise it builds the
 * request Bundle and submits a ClearDataProtocol, and the protocol's DeleteCallback removes it
 * from pendingRequests when a reply arrives. cancelPending cancels whatever is still in that list.
 */
package com.jallaren.androidbackup.cloud2;

import android.content.Context;
import android.os.Bundle;

import com.jallaren.androidbackup.PreferenceStore;
import com.jallaren.androidbackup.Sha1;
import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.cloud.ClearDataProtocol;
import com.jallaren.androidbackup.cloud.CloudRequest;
import com.jallaren.androidbackup.cloud.RequestHelper;

import java.util.ArrayList;
import java.util.Vector;

/**
 * clear cloud data item mode
 */
public class ClearDataTask {
    public final String statusOk = "0";

    public final String statusFail = "1";
    
    /**
     * Filled by clearData, emptied entry by entry by DeleteCallback, and read by cancelPending.
     */
    ArrayList pendingRequests=new ArrayList();
    
    BackupManager manager;
    private Context context;
    

    ClearDataTask(BackupManager manager,Context context) {
        this.manager=manager;
        this.context=context;
    }
    
    final void clearData (int contact, int sms, int callLog, int image,
            int video) {
        String account = com.jallaren.androidbackup.BackupManager.getUserName();
        DeleteCallback protocolCallback = new DeleteCallback(this,account);
        // Example: items with no known codes give all zeros, so code 34 is sent and no request is
        // made.
        if (contact == 0 && sms == 0 && callLog == 0 && image == 0
                && video == 0) {
            manager.notifyResult(null,
                    34);
        } else {
            Bundle data = new Bundle();
            data.putString("uid", com.jallaren.androidbackup.BackupManager.getUserSecret());
            // The password field carries the user token passed through Sha1.sha1Hex, not the raw
            // token.
            data.putString("password", Sha1.sha1Hex(
                    com.jallaren.androidbackup.BackupManager.getUserToken()));
            data.putInt("level", com.jallaren.androidbackup.BackupManager.getUserFlag());
            data.putString("version", com.jallaren.androidbackup.BackupManager.getVersionName());
            data.putString("partner", com.jallaren.androidbackup.BackupManager.getBirthYear());
            data.putString("os", com.jallaren.androidbackup.BackupManager.getOsVersion());
            data.putString("language", com.jallaren.androidbackup.BackupManager.getLanguage());
            data.putString("userName", com.jallaren.androidbackup.BackupManager.getUserName());
            PreferenceStore tokenManager = PreferenceStore
                    .getInstance(context);

            // Read from PreferenceStore at call time, so each request uses the current access
            // token.
            data.putString("accessToken", tokenManager.getAccessToken());
            data.putInt("contact", contact);
            data.putInt("sms", sms);
            data.putString("appKey", com.jallaren.androidbackup.BackupManager.getChannel());
            data.putString("appToken", com.jallaren.androidbackup.BackupManager.getDeviceId());
            data.putString("business", com.jallaren.androidbackup.BackupManager.getRegion());
            data.putInt("calllog", callLog);
            data.putInt("photo", image);
            data.putInt("video", video);
            data.putInt("processPriority", 4);
            Logger.logDebug("put ClearDataProtocol data succeed");

            ClearDataProtocol protocol = new ClearDataProtocol(
                    protocolCallback, data);
            // The protocol is kept so cancelPending can cancel it until DeleteCallback removes it.
            RequestHelper.isActive(protocol);
            pendingRequests.add(protocol);
        }
    }
    
    
    private void cancelAll(ArrayList records) {
        // Null or empty lists are skipped; cancelled entries stay in the list.
        if(null!=records&&records.size()>0){
            for (int i = 0; i < records.size(); i++) {
                RequestHelper.cancelRequest((CloudRequest) records
                        .get(i));
            }    
        }
        
    }
    
    public void cancelPending() {
        cancelAll(pendingRequests);
    }
    
    public void startClear(Vector items){
        // Each call starts a new thread for the item preprocessing.
        ClearDataThread thread=new ClearDataThread(this, items);
        thread.start();
    }
    
    
}
