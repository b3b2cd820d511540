/*
 * View click listener that starts the owning screen's operation.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;

class StartClick implements View.OnClickListener {
    private final PrivacyCloudPersonal personal;

    StartClick(PrivacyCloudPersonal personal) {
        this.personal = personal;
    }

    public void onClick(View view) {
        this.personal.startOperation();
    }
}
