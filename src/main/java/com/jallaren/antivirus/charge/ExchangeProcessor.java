/*
 * A ReminderTask whose notification step may chain to ChargeManager with flag 100. Its onCopyState
 * hands transactionInfo.callText to a following DownloadProcessor2 as the download URL, and
 * clearCache does nothing.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.common.AntivirusHelper;

public class ExchangeProcessor extends ReminderTask {
    public ExchangeProcessor(BaseActivity _act, Context _ctx) {
        super(_act, _ctx);
    }

    /**
     * Chains only on the basic edition and only with a non-empty callText; returning true makes
     * the notification step skip.
     */
    private boolean saveReceipts() {
        if (AntivirusHelper.isBasicEdition(context) && !TextUtils.isEmpty(transactionInfo.callText)) {
            ChargeManager.runProcessorWithFlag(this,
                    activity, context, 100, background, clientScene);
            return true;
        }
        return false;
    }

    @Override
    public void onCopyState(TransactionProcessor processor) {
        if (processor instanceof DownloadProcessor2) {
            ((DownloadProcessor2)processor).setDownloadUrl(transactionInfo.callText);
        }
    }

    @Override
    protected boolean shouldSkipNotification() {
        // Because || short-circuits, saveReceipts runs only when the parent check returns false.
        return super.shouldSkipNotification() || saveReceipts();
    }

    @Override
    protected void clearCache(int errcode) {
    }
}
