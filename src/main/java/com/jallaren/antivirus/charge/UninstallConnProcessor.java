/*
 * Reports completion by sending a broadcast with a fixed action, both on failure and at the
 * notification step, and never allows a retry. The notification step always returns false, so the
 * skip check in ChargeFlow is never consulted.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.BaseActivity;

public class UninstallConnProcessor extends CardActivateTask {

    public UninstallConnProcessor(BaseActivity _act, Context _ctx) {
        super(_act, _ctx);
    }

    private void resetTransactionInfo() {
        Intent broadcastIntent = new Intent("NqAvUninstConnCompleted");
        context.sendBroadcast(broadcastIntent);
    }

    @Override
    protected void showFailure(int errCode) {
        resetTransactionInfo();
    }

    @Override
    protected boolean shouldSkipNotification() {
        resetTransactionInfo();
        return false;
    }

    @Override
    protected boolean canRetry() {
        return false;
    }
}
