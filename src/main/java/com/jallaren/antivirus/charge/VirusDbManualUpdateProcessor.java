/*
 * Runs the ChargeFlow unchanged; this type adds no behaviour of its own.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;

public class VirusDbManualUpdateProcessor extends ChargeFlow {
    public VirusDbManualUpdateProcessor(BaseActivity activity, Context context) {
        super(activity, context);
    }
}
