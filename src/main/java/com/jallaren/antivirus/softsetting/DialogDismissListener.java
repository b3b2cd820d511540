/*
 * Handles cancelling the eavesdropping upgrade dialog with the same three steps as
 * CallCancelListener, so cancelling and pressing the negative button record the same event.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class DialogDismissListener implements DialogInterface.OnCancelListener {
    final EavesdroppingPhondProtection protection;

    DialogDismissListener(EavesdroppingPhondProtection protection) {
        this.protection = protection;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        LogEvents.record(LogEvents.EAVESDROPPING_UPGRADE_CANCEL);
        LogUtil.log(LogEvents.EAVESDROPPING_UPGRADE_CANCEL);
        ActivityHolder.showMessage(protection, "1901");
    }
}
