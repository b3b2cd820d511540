/*
 * Positive-button handler of the enough-points dialog: reports "3204" with "1", syncs points, then
 * cancels the dialog.
 */
package com.jallaren.antivirus.store.points;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.settings.LogUtil;

class NoRemindListener implements DialogInterface.OnClickListener {
    final PointsPurchaseDialog dialog;

    NoRemindListener(PointsPurchaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        ActivityHolder.showMessage(dialog.context, "3204", "1");
        LogUtil.log("3204", "1");
        // false makes syncPoints give the activity, not the context, to the processor; it also
        // sets pointsAction to syn_points.
        dialog.syncPoints(false);
        paramDialogInterface.cancel();
    }
}
