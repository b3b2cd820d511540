/*
 * Click handler that dismisses the clicked dialog and does nothing else; PointsPurchaseDialog
 * keeps one as dismissOnlyListener.
 */
package com.jallaren.antivirus.store.points;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final PointsPurchaseDialog dialog;

    DismissListener(PointsPurchaseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
    }
}
