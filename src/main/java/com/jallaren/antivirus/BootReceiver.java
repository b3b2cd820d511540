/*
 * Forwards every broadcast it gets, whatever its action, to NetStateReceiver.handleNetStateChange.
 */
package com.jallaren.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetStateReceiver.handleNetStateChange(context, intent);
    }
}
