/*
 * A ChargeFlow whose only change is that onStart sets the inherited cancelable flag to true.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;

public class FlagProcessor extends ChargeFlow {
    public FlagProcessor(BaseActivity _act, Context _ctx) {
        super(_act, _ctx);
    }

    @Override
    protected void onStart(int count) {
        cancelable  = true;
    }
}
