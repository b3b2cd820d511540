/*
 * Cancels a running list operation from a view button: it closes the screen's list dialog, tells
 * the user through a short toast, and then cancels every cloud operation through the shared
 * helper.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;
import android.widget.Toast;

import com.jallaren.androidbackup.StringResources;
import com.jallaren.androidbackup.cloud2.CloudOperationHelper;

class CancelToastClick implements View.OnClickListener {
    private final PrivacyCloudPersonal personal;

    CancelToastClick(PrivacyCloudPersonal personal) {
        this.personal = personal;
    }

    public void onClick(View view) {
        // The dialog is closed before the cancel request is sent, so the user does not see the
        // dialog while the operations are stopping.
        this.personal.listDialog.dismiss();
        Toast.makeText(this.personal, this.personal.getString(StringResources.listCancelled), Toast
                .LENGTH_SHORT).show();
        CloudOperationHelper.getInstance(this.personal).cancelAll();
    }
}
