/*
 * Shows a points-sync progress text at start. On a response, if the static PointsMall2.handler is
 * set, it posts message 274 with a waiting text, then ends with showError(3, ErrorCode) and
 * finish. When that handler is null, it falls back to the dispatchResponse of CardActivateTask.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.store.points.PointsMall2;
import com.nqmobile.antivirus20.retail.R;

public class ChargeWaitProcessor extends CardActivateTask {
    public ChargeWaitProcessor(BaseActivity _act, Context _ctx) {
        super(_act, _ctx);
    }

    @Override
    protected void showStartProgress(int protocol) {
        activity.showProgress(activity.getString(R.string.syc_points_dialog_text),
                activity.getString(R.string.app_name));
    }

    @Override
    protected void dispatchResponse() {
        Handler mHandler = PointsMall2.handler;
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = 274;
            msg.obj = activity.getString(R.string.connect_waiting_charge_effect);
            mHandler.sendMessage(msg);
            showError(3, responseValues.getAsString("ErrorCode"));
            finish();
        } else {
            super.dispatchResponse();
        }
    }
}
