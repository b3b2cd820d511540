/*
 * Sends the stored traffic-adjust SMS result and applies the reply. onPrepared encodes the text
 * into trafficSmsContent. dispatchResponse saves the response through AntivirusHelper and then
 * handles it with false, while a failure handles it with true. clearCache does nothing.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.codec.ByteEncoder;

public class TrafficSmsProcessor extends ChargeFlow {
    public TrafficSmsProcessor(BaseActivity _act, Context _ctx) {
        super(_act, _ctx);
    }

    @Override
    protected void clearCache(int errCode) {
    }

    @Override
    protected void onPrepared(boolean tunnel, int error) {
        String originalsmscontent = PrefsManager.getInstance(context).trafficPrefs.getString(TrafficAdjustPref.traffic_adjust_sms_result);
        // The stored text is run through ByteEncoder before sending, using the platform default
        // charset both ways.
        String smscontent = new String(ByteEncoder.encode(originalsmscontent.getBytes()));
        responseValues.put("trafficSmsContent", smscontent);
    }

    @Override
    protected void dispatchResponse() {
        AntivirusHelper.saveTrafficAdjustResult(context, responseValues);
        AntivirusHelper.handleTrafficAdjustResult(context, false);
        
    }

    @Override
    protected void showFailure(int errCode) {
        // Unlike dispatchResponse, nothing is saved here; the only difference in the handling call
        // is the flag, true instead of false.
        AntivirusHelper.handleTrafficAdjustResult(context, true);
    }
}
