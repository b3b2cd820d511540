/*
 * Broadcast receiver that starts MainService with a plain intent carrying no action or extras,
 * unless AntivirusHelper.shouldShowGuide returns true, in which case it does nothing.
 */
package com.jallaren.antivirus.antilost.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.services.MainService;

public class AntilostLockDefender extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AntivirusHelper.shouldShowGuide(context)) {
            return;
        }

        Intent in = new Intent();
        in.setClass(context, MainService.class);
        context.startService(in);
    }
}
