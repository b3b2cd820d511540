/*
 * On each broadcast, starts one background service at most once per process, provided the
 * first-page preference is off and auto-start protection is enabled; the static method lets
 * callers outside the broadcast path run the same check.
 */
package com.jallaren.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.services.PeriodConnectService;
import com.jallaren.antivirus.settings.AppStatePref;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;

public class NetStateReceiver extends BroadcastReceiver {
    /**
     * Only this class sets it, and only true, so after the first start every later broadcast
     * returns at once.
     */
    private static boolean serviceStarted = false;

    public static void handleNetStateChange(Context context, Intent intent) {
        if (serviceStarted) {
            return;
        }
        if (!PrefsAccessor.getBoolean(context, MainPref.ShowFirstPage)) {
            // Returning here leaves the flag false, so later broadcasts check again.
            if (AntivirusHelper.isAutoStartProtect(context) == false) {
                return;
            }
            // Set before starting either service, so a failed start is not retried.
            serviceStarted = true;
            PrefsManager pmg = PrefsManager.getInstance(context);
            PreferenceStore sp = pmg.antilostPrefs;
            // Resets the running flag before a service starts.
            sp.putBoolean(AppStatePref.defenderrunning, false);
            // Retail mode without membership gets PeriodConnectService; every other case gets
            // MainService.
            if (AntivirusHelper.checkRetailMode(context)
                    && !MembershipUtil.isMember(context)) {
                context.startService(PeriodConnectService.newIntent(context, 1));
            } else {
                context.startService(MainService.createCommandIntent(context,
                        1));
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleNetStateChange(context, intent);
    }

}
