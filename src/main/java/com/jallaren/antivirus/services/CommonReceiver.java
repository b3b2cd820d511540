/*
 * Shows a toast for the "action_show_toast" broadcast, using the string resource id from the
 * "resId" extra, unless shouldShowGuide returns true.
 */
package com.jallaren.antivirus.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jallaren.antivirus.common.AntivirusHelper;

public class CommonReceiver extends BroadcastReceiver {
    private void showToast(Context context, Intent intent) {
        // The literal duration 0 equals Toast.LENGTH_SHORT, the same constant used as the extra's
        // default.
        Toast.makeText(context.getApplicationContext(), intent.getIntExtra("resId", Toast.LENGTH_SHORT), 0).show();
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (!AntivirusHelper.shouldShowGuide(context) && "com.jallaren.mobileguard.action_show_toast".equals(intent.getAction())) {
            showToast(context, intent);
        }
    }
}
