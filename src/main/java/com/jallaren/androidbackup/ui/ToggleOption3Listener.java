/*
 * Click handler for entry 3 of SettingsActivity's selectedFlags. It flips the entry and updates
 * the toggle image only while BackupManager.isRemoteEnabled returns true; otherwise it calls
 * showConfirmDialog(false) and leaves the flag unchanged.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;
import android.widget.ImageView;

import com.jallaren.androidbackup.BackupManager;
import com.jallaren.androidbackup.DrawableRes;

class ToggleOption3Listener implements View.OnClickListener {

    final SettingsActivity activity;
    final ImageView toggleView;

    ToggleOption3Listener(SettingsActivity paramActivity, ImageView paramImageView) {
        this.activity = paramActivity;
        this.toggleView = paramImageView;
    }

    @Override
    public void onClick(View paramView) {
        if (BackupManager.isRemoteEnabled()) {
            // Each press inverts the entry and sets the matching background, so two presses in a
            // row bring back both the starting value and the starting image.
            if (this.activity.selectedFlags[3] != false) {
                this.activity.selectedFlags[3] = false;
                this.toggleView.setBackgroundResource(DrawableRes.toggleOff);
            } else {
                this.activity.selectedFlags[3] = true;
                this.toggleView.setBackgroundResource(DrawableRes.toggleOn);
            }
        } else {
            this.activity.showConfirmDialog(false);
        }

    }
}
