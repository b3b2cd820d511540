package com.jallaren.androidbackup.cloud2;

import android.content.Context;
import android.os.Bundle;

import com.jallaren.androidbackup.AccessTokenManager;
import com.jallaren.androidbackup.ClientInfo;
import com.jallaren.androidbackup.Logger;
import com.jallaren.androidbackup.cloud.RequestHelper;
import com.jallaren.androidbackup.cloud.SpaceReportRequest;

/**
 * Builds and sends the cloud space query for the current user. The reply reaches BackupManager
 * through QuerySpaceCallback.
 */
public class QuerySpaceTask {

    private Context context;

    BackupManager manager;

    QuerySpaceTask(BackupManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    /**
     * The bundle keys are the protocol's field names, so renaming one changes the request. The
     * access token is read when the query is sent, so a token refreshed later is not picked up by
     * this request.
     */
    public void querySpace() {
        QuerySpaceCallback callback = new QuerySpaceCallback(this);
        Bundle bundle = new Bundle();
        bundle.putString("uid", ClientInfo.getUserSecret());
        bundle.putInt("level", ClientInfo.getUserFlag());
        bundle.putString("version", ClientInfo.getVersionName());
        bundle.putString("partner", ClientInfo.getBirthYear());
        bundle.putString("appKey", ClientInfo.getChannel());
        bundle.putString("appToken", ClientInfo.getDeviceId());
        bundle.putString("os", ClientInfo.getOsVersion());
        bundle.putString("language", ClientInfo.getLanguage());
        bundle.putString("business", ClientInfo.getRegion());
        bundle.putString("userName", ClientInfo.getUserName());
        AccessTokenManager tokenManager = AccessTokenManager
                .getInstance(context);

        bundle.putString("accessToken", tokenManager.getAccessToken());
        // Priority 4 matches the clear-data request in ClearDataTask.
        bundle.putInt("processPriority", 4);
        Logger.logDebug("put QuerySpaceProtocol data succeed");
        RequestHelper.isActive(new SpaceReportRequest(callback, bundle));
    }

}
