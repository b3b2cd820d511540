/*
 * Negative-button handler of the not-enough-points dialog: reports code "3206" with "0" through
 * ActivityHolder and LogUtil, then dismisses the dialog without opening the score app list.
 */
package com.jallaren.antivirus.store.points;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.settings.LogUtil;

class DismissScoreListener implements DialogInterface.OnClickListener {
    final PointsPurchaseDialog dialog;

    DismissScoreListener(PointsPurchaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // Don't go to obtain points
        ActivityHolder.showMessage(dialog.context, "3206", "0");
        LogUtil.log("3206", "0");
        paramDialogInterface.dismiss();
    }
}
