/*
 * Turns virus database update messages into download-dialog changes on the Looper it is built
 * with. UpdateThread sends 3002 before the work, then 3004 or 3005 depending on the result. Both
 * end messages close the dialog and call processResponse, so the flow continues after a failure
 * too. Without an activity the dialog calls are skipped, but processResponse still runs.
 */
package com.jallaren.antivirus.charge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.log.LogEvents;
import com.nqmobile.antivirus20.retail.R;

class UpdateHandler extends Handler {
    final DownloadProcessor service;

    UpdateHandler(DownloadProcessor mUpdateService, Looper looper) {
        super(looper);
        this.service = mUpdateService;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // local virus DB update started
            case 3002:
                Logger.logDebug("AVService", "MessageDefine.APP_LOCAL_UPDATE_SATRT");
                if (service.activity != null)
                    service.activity.showDownloadDialog(service.context.getString(R.string.update_virus_db_title),
                            service.context.getString(R.string.update_virus_db_message), false);
                break;

            // local virus DB update finished
            case 3004:
                Logger.logDebug("AVService", "MessageDefine.APP_LOCAL_UPDATE_END");
                LogUtil.log(LogEvents.UPDATE_END);
                if (service.activity != null)
                    service.activity.dismissDownloadDialog();
                service.processResponse();
                break;

            // local virus DB update failed
            case 3005:
                Logger.logDebug("AVService", "MessageDefine.APP_LOCAL_UPDATE_ERROR");
                LogUtil.log(LogEvents.UPDATE_ERROR);
                if (service.activity != null)
                    service.activity.dismissDownloadDialog();

                service.processResponse();
                break;

            // update progress
            case 3003:
                // arg1 holds the downloaded size and arg2 the total; a total of zero or less is
                // raised to 1, so arg1 500 with arg2 0 reaches the dialog as 500 and 1.
                if (service.activity != null) {
                    int downSize = msg.arg1;
                    int totalSize = msg.arg2;
                    if (totalSize <= 0)
                        totalSize = 1;
                    service.activity.updateDownloadProgress(downSize, totalSize, 0);
                }
                break;
        }
    }
}
