/*
 * Sends a cloud-space query for the current user; QuerySpaceCallback turns the reply into a
 * BackupManager code.
 */
package com.jallaren.androidbackup.cloud2;

import android.content.Context;
import android.os.Bundle;

import com.jallaren.androidbackup.PreferenceStore;
import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.cloud.RequestHelper;
import com.jallaren.androidbackup.cloud.SpaceReportRequest;

public class QuerySpaceTask {

    private Context context;

    BackupManager manager;

    QuerySpaceTask(BackupManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    /**
     * Each call builds a new callback and request and keeps no reference to them, so a query
     * started here cannot be cancelled through this class. The Bundle holds identity, app and
     * device fields and the current access token, but unlike ClearDataTask's request it has no
     * password.
     */
    public void querySpace() {
        QuerySpaceCallback callback = new QuerySpaceCallback(this);
        Bundle bundle = new Bundle();
        bundle.putString("uid", com.jallaren.androidbackup.BackupManager.getUserSecret());
        bundle.putInt("level", com.jallaren.androidbackup.BackupManager.getUserFlag());
        bundle.putString("version", com.jallaren.androidbackup.BackupManager.getVersionName());
        bundle.putString("partner", com.jallaren.androidbackup.BackupManager.getBirthYear());
        bundle.putString("appKey", com.jallaren.androidbackup.BackupManager.getChannel());
        bundle.putString("appToken", com.jallaren.androidbackup.BackupManager.getDeviceId());
        bundle.putString("os", com.jallaren.androidbackup.BackupManager.getOsVersion());
        bundle.putString("language", com.jallaren.androidbackup.BackupManager.getLanguage());
        bundle.putString("business", com.jallaren.androidbackup.BackupManager.getRegion());
        bundle.putString("userName", com.jallaren.androidbackup.BackupManager.getUserName());
        PreferenceStore tokenManager = PreferenceStore
                .getInstance(context);

        bundle.putString("accessToken", tokenManager.getAccessToken());
        // Same priority value, 4, as the clear-data request.
        bundle.putInt("processPriority", 4);
        Logger.logDebug("put QuerySpaceProtocol data succeed");
        RequestHelper.isActive(new SpaceReportRequest(callback, bundle));
    }

}
