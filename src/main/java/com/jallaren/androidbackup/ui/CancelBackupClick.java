/*
 * Dialog button listener whose click does nothing; the constructor accepts the owning screen but
 * keeps no reference to it.
 */
package com.jallaren.androidbackup.ui;

import android.content.DialogInterface;

class CancelBackupClick implements DialogInterface.OnClickListener {
    CancelBackupClick(PrivacyCloudPersonal personal) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
