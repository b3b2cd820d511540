/*
 * Dialog button listener that cancels every pending cloud operation through the helper instance
 * bound to the owning screen, and does nothing else.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

import com.jallaren.androidbackup.cloud2.CloudOperationHelper;

class CloseClick implements android.content.DialogInterface.OnClickListener {
    private final PrivacyCloudPersonal personal;

    CloseClick(PrivacyCloudPersonal personal) {
        this.personal = personal;
    }

    public void onClick(DialogInterface dialog, int which) {
        CloudOperationHelper.getInstance(this.personal).cancelAll();
    }
}
