/*
 * View click listener that asks the owning screen to refresh its status.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;

class RefreshClick implements View.OnClickListener {
    private final PrivacyCloudPersonal personal;

    RefreshClick(PrivacyCloudPersonal personal) {
        this.personal = personal;
    }

    public void onClick(View view) {
        this.personal.refreshStatus();
    }
}
