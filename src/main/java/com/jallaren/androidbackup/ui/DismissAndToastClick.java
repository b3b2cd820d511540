/*
 * Handles cancelling an action from a view button. It closes the screen's action dialog, shows a
 * short toast naming the cancellation, and then cancels all cloud operations through the shared
 * helper.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;
import android.widget.Toast;

import com.jallaren.androidbackup.StringResources;
import com.jallaren.androidbackup.cloud2.CloudOperationHelper;

class DismissAndToastClick implements View.OnClickListener {
    private final PrivacyCloudPersonal personal;

    DismissAndToastClick(PrivacyCloudPersonal personal) {
        this.personal = personal;
    }

    public void onClick(View view) {
        this.personal.actionDialog.dismiss();
        Toast.makeText(this.personal, this.personal.getString(StringResources.actionCancelled), Toast
                .LENGTH_SHORT).show();
        CloudOperationHelper.getInstance(this.personal).cancelAll();
    }
}
