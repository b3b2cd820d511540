/*
 * View click listener that asks the owning screen to retry its operation.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;

class RetryClick implements View.OnClickListener {
    private final PrivacyCloudPersonal personal;

    RetryClick(PrivacyCloudPersonal personal) {
        this.personal = personal;
    }

    public void onClick(View view) {
        this.personal.retryOperation();
    }
}
