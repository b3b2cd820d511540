/*
 * Checked-change handler that clears PrivacyCloudPersonal's skipPrompt when the button becomes
 * checked. Unchecking leaves the flag unchanged, so this handler never sets it back.
 */
package com.jallaren.androidbackup.ui;

import android.widget.CompoundButton;

class PersonalCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final PrivacyCloudPersonal personal;

    PersonalCheckedListener(PrivacyCloudPersonal paramPrivacyCloudPersonal) {
        this.personal = paramPrivacyCloudPersonal;
    }

    @Override
    public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        if (paramBoolean) {
            this.personal.skipPrompt = false;
        }
    }
}
