/*
 * Checks a virus database version reply and starts the update automatically when allowed. A
 * response uploads logs and shows a notification. The processor then reruns itself through
 * ChargeManager with flag 11, but only if auto-update is enabled (true when unset), the user type
 * is not the default one, and reply sorts strictly after the stored virus DB version. clearCache
 * is empty, so connection failures produce nothing here.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.FlagSettings;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.ProtectionPref;

public class VirusDbAutoUpdateProcessor extends ChargeFlow {
    public VirusDbAutoUpdateProcessor(BaseActivity activity, Context context) {
        super(activity, context);
    }

    private void checkAndStartUpdate() {
        LogUtil.uploadLog();

        showNotification();

        int userType = MembershipUtil.getUserType(context);
        // Check if user set auto updating virus DB or not.
        if (FlagSettings.getFlagWithDefault(context, ProtectionPref.auto_update_virusdb_status, true)
                && userType != MembershipUtil.USER_TYPE_DEFAULT
                && transactionInfo.reply.compareTo(
                        PrefsAccessor.getStringWithDefault(context, MainPref.virusDBVer, "2014042401")) > 0)
            ChargeManager.runProcessorWithFlag(this, activity, context, 11, 
                    background, clientScene);
    }

    @Override
    protected void dispatchResponse() {
        checkAndStartUpdate();
    }

    @Override
    protected void clearCache(int errorCode) {
        // Do nothing
    }

}
