/*
 * Flips the second entry of the settings screen's selectedFlags and its check icon, but only while
 * remote is enabled. Otherwise it shows the settings confirmation dialog.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;
import android.widget.ImageView;

import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.DrawableRes;

class SettingsToggleSecondClick implements View.OnClickListener {
    private final SettingsActivity activity;
    private final ImageView checkIcon;

    SettingsToggleSecondClick(SettingsActivity activity, ImageView checkIcon) {
        this.activity = activity;
        this.checkIcon = checkIcon;
    }

    public void onClick(View view) {
        // With remote disabled, the flag is left as it was and the confirm dialog opens with
        // false, which differs from the true passed by SettingsStorageClick.
        if (BackupManager.isRemoteEnabled()) {
            if (this.activity.selectedFlags[1]) {
                this.activity.selectedFlags[1] = false;
                checkIcon.setBackgroundResource(DrawableRes.checkboxOff);
            } else {
                this.activity.selectedFlags[1] = true;
                checkIcon.setBackgroundResource(DrawableRes.checkboxOn);
            }
        } else {
            SettingsActivity.showConfirmDialog(this.activity, false);

        }
    }
}
