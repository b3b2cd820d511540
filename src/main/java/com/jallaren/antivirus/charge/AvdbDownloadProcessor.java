/*
 * Extends ChargeBaseProcessor with a Handler supplied by the caller. In dispatchResponse it passes
 * itself to ChargeManager with flag 203, then posts message 274 carrying the points_download_avdb
 * text to that handler. onPrepared and onCopyState do the same as in the parent class, and no
 * start progress is shown.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.nqmobile.antivirus20.retail.R;

public class AvdbDownloadProcessor extends ChargeBaseProcessor {
    private Handler handler;

    public AvdbDownloadProcessor(BaseActivity _act, Context _ctx, Handler _h) {
        super(_act, _ctx);
        handler = _h;
    }

    @Override
    protected void onPrepared(boolean tunnel, int error) {
        if (!TextUtils.isEmpty(selectedVersion)) {
            responseValues.put("TargetVirusVersion", selectedVersion);
        }
    }

    @Override
    protected void dispatchResponse() {
        // With a null handler, neither the ChargeManager call nor the message happens.
        if (handler != null) {
            ChargeManager.runProcessorWithFlag(this, activity, context, 203, background, clientScene);

            Message msg = handler.obtainMessage();
            msg.what = 274;
            msg.obj = context.getString(R.string.points_download_avdb);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void start2(int mode, boolean bg, int state) {
        // The mode argument is ignored; 12 is always passed up.
        super.start2(12, bg, state);
    }

    @Override
    protected void onCopyState(TransactionProcessor processor) {
        if (processor instanceof DownloadProcessor) {
            ((DownloadProcessor)processor).setFileName(transactionInfo.confirm);
        }
    }

    @Override
    protected void showStartProgress(int protocol) {
    }

}
