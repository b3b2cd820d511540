/*
 * Dialog button listener that forwards a click to cancelAll on the screen's cloud operation
 * helper; the dialog and the button index are ignored.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

import com.jallaren.androidbackup.cloud2.CloudOperationHelper;

class DismissDialogClick implements DialogInterface.OnClickListener {
    private final PrivacyCloudPersonal personal;

    DismissDialogClick(PrivacyCloudPersonal personal) {
        this.personal = personal;
    }

    public void onClick(DialogInterface dialog, int which) {
        CloudOperationHelper.getInstance(this.personal).cancelAll();
    }
}
