/*
 * Dialog button listener whose click has no effect; the constructor argument is not kept.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class IgnoreOkClick implements android.content.DialogInterface.OnClickListener {
    IgnoreOkClick(PrivacyCloudPersonal personal) {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
