/*
 * Click handler that asks PrivacyCloudPersonal to remove its selected items through
 * deleteSelected, whichever view raised the click.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;

class PersonalDeleteClickListener implements View.OnClickListener {

    final PrivacyCloudPersonal personal;

    PersonalDeleteClickListener(PrivacyCloudPersonal paramPrivacyCloudPersonal) {
        this.personal = paramPrivacyCloudPersonal;
    }

    @Override
    public void onClick(View v) {
        this.personal.deleteSelected();
    }
}
