/*
 * Negative-button handler of the enough-points dialog: reports code "3204" with "0" through
 * ActivityHolder and LogUtil, then dismisses the dialog without syncing points.
 */
package com.jallaren.antivirus.store.points;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.settings.LogUtil;

class CancelRemindListener implements DialogInterface.OnClickListener {
    final PointsPurchaseDialog dialog;

    CancelRemindListener(PointsPurchaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        ActivityHolder.showMessage(dialog.context, "3204", "0");
        LogUtil.log("3204", "0");
        paramDialogInterface.dismiss();
    }
}
