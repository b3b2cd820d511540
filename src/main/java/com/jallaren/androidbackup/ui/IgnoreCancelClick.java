/*
 * Dialog button listener with an empty click handler; the screen passed to the constructor is
 * discarded.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class IgnoreCancelClick implements android.content.DialogInterface.OnClickListener {
    IgnoreCancelClick(PrivacyCloudPersonal personal) {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
