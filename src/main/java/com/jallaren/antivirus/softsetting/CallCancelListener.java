/*
 * Handles the negative button of the eavesdropping upgrade dialog. It records the cancel event in
 * both LogEvents and LogUtil, then passes the protection screen and message code "1901" to
 * ActivityHolder.showMessage.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class CallCancelListener implements android.content.DialogInterface.OnClickListener {
    final EavesdroppingPhondProtection protection;

    CallCancelListener(EavesdroppingPhondProtection protection) {
        this.protection = protection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LogEvents.record(LogEvents.EAVESDROPPING_UPGRADE_CANCEL);
        LogUtil.log(LogEvents.EAVESDROPPING_UPGRADE_CANCEL);
        ActivityHolder.showMessage(protection, "1901");
    }
}
