/*
 * Handles the confirm button of the eavesdropping upgrade dialog. It starts the charge flow,
 * records the confirm event in both logs, then passes code "1900" to ActivityHolder.showMessage.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class CallConfirmListener implements android.content.DialogInterface.OnClickListener {
    final EavesdroppingPhondProtection protection;

    CallConfirmListener(EavesdroppingPhondProtection protection) {
        this.protection = protection;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The constant 110 and the null second argument are the same values
        // ProtectionClickListener passes for its upgrade button.
        ChargeManager.startProcessorFallback(protection, null, 110);
        LogEvents.record(LogEvents.EAVESDROPPING_UPGRADE_CONFIRM);
        LogUtil.log(LogEvents.EAVESDROPPING_UPGRADE_CONFIRM);
        ActivityHolder.showMessage(protection, "1900");
    }
}
