/*
 * OK-button handler of the purchase-success dialog: starts ChargeManager's product processor with
 * the dialog's activity and a null second argument, then dismisses.
 */
package com.jallaren.antivirus.store.points;

import android.content.DialogInterface;

import com.jallaren.antivirus.blocklist.ChargeManager;

class GoToPointsMallListener implements DialogInterface.OnClickListener {
    final PointsPurchaseDialog dialog;

    GoToPointsMallListener(PointsPurchaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        ChargeManager.startGetProductProcessor(dialog.activity, null);
        paramDialogInterface.dismiss();
    }
}
