/*
 * Dialog button listener that cancels the dialog it was clicked in, which also fires any cancel
 * listener set on that dialog.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnClickListener {
    final ReportApkActivity activity;

    DialogCancelListener2(ReportApkActivity actv) {
        activity = actv;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
