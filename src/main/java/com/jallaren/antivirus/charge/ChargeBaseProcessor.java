/*
 * Base charge step. onPrepared adds selectedVersion to responseValues as TargetVirusVersion when
 * it is non-empty. dispatchResponse passes this processor to ChargeManager with flag 13.
 * onCopyState gives transactionInfo.confirm to a following DownloadProcessor as its file name.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.blocklist.ChargeManager;

public class ChargeBaseProcessor extends ChargeFlow {
    public ChargeBaseProcessor(BaseActivity _act, Context _ctx) {
        super(_act, _ctx);
    }

    @Override
    protected void onCopyState(TransactionProcessor processor) {
        if (processor instanceof DownloadProcessor) {
            ((DownloadProcessor)processor).setFileName(transactionInfo.confirm);
        }
    }

    @Override
    protected void dispatchResponse() {
        ChargeManager.runProcessorWithFlag(this, activity, context, 13,
                background, clientScene);
    }

    @Override
    protected void onPrepared(boolean tunnel, int error) {
        if (!TextUtils.isEmpty(selectedVersion)) {
            responseValues.put("TargetVirusVersion", selectedVersion);
        }
    }
}
