/*
 * At the notification step, gives the SmsRegisterManager singleton the IsRegistSuccess flag and
 * the pending list, and asks it to handle the send result. It then leaves the decision to skip to
 * ChargeFlow.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.blocklist.SmsRegisterManager;

public class RegistProcessor extends ChargeFlow {
    public RegistProcessor(BaseActivity _act, Context _ctx) {
        super(_act, _ctx);
    }

    @Override
    protected boolean shouldSkipNotification() {
        SmsRegisterManager registerMgr = SmsRegisterManager.getInstance(context);
        registerMgr.setConfirmed(getBooleanValue(responseValues, "IsRegistSuccess"));
        registerMgr.onListReady(transactionInfo.pendingList);
        registerMgr.handleSendResult(this, context);
        return super.shouldSkipNotification();
    }
}
