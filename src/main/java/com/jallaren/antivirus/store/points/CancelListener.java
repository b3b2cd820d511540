/*
 * Button handler for the virus-database notice, which only cancels the dialog that was clicked.
 */
package com.jallaren.antivirus.store.points;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final VirusDbPaymentDialog dialog;

    CancelListener(VirusDbPaymentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The parameter shadows the field, so the clicked DialogInterface is cancelled.
        dialog.cancel();
    }
}
