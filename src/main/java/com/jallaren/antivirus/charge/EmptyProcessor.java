/*
 * A ChargeFlow that overrides nothing, so every step keeps the behavior of ChargeFlow.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;

public class EmptyProcessor extends ChargeFlow {
    public EmptyProcessor(BaseActivity _act, Context _ctx) {
        super(_act, _ctx);
    }
}
