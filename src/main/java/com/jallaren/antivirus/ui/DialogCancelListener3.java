/*
 * Logs the manual-adjust traffic event when a dialog is cancelled, without opening the manual
 * adjustment screen.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class DialogCancelListener3 implements DialogInterface.OnCancelListener {
    final NetTrafficActivity activity;
    DialogCancelListener3(NetTrafficActivity activity)
    {
        this.activity = activity;
    }
    /**
     * ManualAdjustDialogListener logs this same event on a button press, so a cancel and a press
     * look the same in the log.
     */
    public void onCancel(DialogInterface dialog)
    {
        LogUtil.log(LogEvents.TRAFFIC_MANUAL_ADJUST);
    }
}
