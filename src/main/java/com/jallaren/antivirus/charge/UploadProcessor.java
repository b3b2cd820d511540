/*
 * Decides what happens to the points behavior log after an upload. An IsUploadSuccess of "Y" in
 * any letter case clears the logs, and "N" flushes them. Any other value, or no value, leaves them
 * alone. A failure flushes them before the usual failure handling of CardActivateTask.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.store.model.behavior.PointsBehaviorLog;

public class UploadProcessor extends CardActivateTask {
    public UploadProcessor(BaseActivity _act, Context _ctx) {
        super(_act, _ctx);
    }

    @Override
    protected void dispatchResponse() {
        String flag = responseValues.getAsString("IsUploadSuccess");
        if ("N".equalsIgnoreCase(flag)) {
            PointsBehaviorLog.flushLogs(context);
        } else if ("Y".equalsIgnoreCase(flag)) {
            PointsBehaviorLog.clearLogs(context);
        }
    }

    @Override
    protected void showFailure(int errCode) {
        PointsBehaviorLog.flushLogs(context);
        super.showFailure(errCode);
    }
}
