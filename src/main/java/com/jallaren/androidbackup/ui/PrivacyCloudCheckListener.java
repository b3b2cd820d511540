/*
 * Clears the owner's unchecked flag whenever the watched compound button becomes checked;
 * unchecking the button leaves the flag as it was.
 */
package com.jallaren.androidbackup.ui;

import android.widget.CompoundButton;

class PrivacyCloudCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PrivacyCloudPersonal owner;

    PrivacyCloudCheckListener(PrivacyCloudPersonal owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.owner.unchecked = false;
        }
    }
}
