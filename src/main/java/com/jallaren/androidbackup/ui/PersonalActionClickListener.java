/*
 * View click handler that forwards every click to PrivacyCloudPersonal.showHelp, whatever view was
 * clicked.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;

class PersonalActionClickListener implements View.OnClickListener {

    final PrivacyCloudPersonal personal;

    PersonalActionClickListener(PrivacyCloudPersonal paramPrivacyCloudPersonal) {
        this.personal = paramPrivacyCloudPersonal;
    }

    @Override
    public void onClick(View paramView) {
        this.personal.showHelp();
    }
}
