/*
 * Dialog button listener that asks the screen's cloud operation helper to cancel all operations;
 * it does not dismiss anything itself.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

import com.jallaren.androidbackup.cloud2.CloudOperationHelper;

class CloseDialogClick implements DialogInterface.OnClickListener {
    private final PrivacyCloudPersonal personal;

    CloseDialogClick(PrivacyCloudPersonal personal) {
        this.personal = personal;
    }

    public void onClick(DialogInterface dialog, int which) {
        CloudOperationHelper.getInstance(this.personal).cancelAll();
    }
}
