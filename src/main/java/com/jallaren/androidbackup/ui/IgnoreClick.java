/*
 * Dialog button listener that does nothing on click and stores nothing from its constructor.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class IgnoreClick implements android.content.DialogInterface.OnClickListener {
    IgnoreClick(PrivacyCloudPersonal personal) {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
