/*
 * Click handler for entry 2 of SettingsActivity's selectedFlags. When
 * BackupManager.isRemoteEnabled is true, it flips the entry and swaps the toggle image to match;
 * otherwise it shows the activity's confirm dialog with false and leaves the flag as it is.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;
import android.widget.ImageView;

import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.DrawableRes;

class ToggleOption2Listener implements View.OnClickListener {

    final SettingsActivity activity;
    final ImageView toggleView;

    ToggleOption2Listener(SettingsActivity paramActivity, ImageView paramImageView) {
        this.activity = paramActivity;
        this.toggleView = paramImageView;
    }

    @Override
    public void onClick(View paramView) {
        if (BackupManager.isRemoteEnabled()) {
            // The flag and the image change together, so the toggle always shows the entry's
            // current value; a true entry becomes false and gets the off image.
            if (this.activity.selectedFlags[2] != false) {
                this.activity.selectedFlags[2] = false;
                toggleView.setBackgroundResource(DrawableRes.toggleOff);
            } else {
                this.activity.selectedFlags[2] = true;
                toggleView.setBackgroundResource(DrawableRes.toggleOn);
            }
        } else {
            this.activity.showConfirmDialog(false);
        }

    }
}
