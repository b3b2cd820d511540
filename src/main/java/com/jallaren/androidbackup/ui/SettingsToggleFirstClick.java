/*
 * Flips the first entry of the settings screen's selectedFlags and swaps the check icon to match.
 * It has no precondition.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;
import android.widget.ImageView;

import com.jallaren.androidbackup.DrawableRes;

class SettingsToggleFirstClick implements View.OnClickListener {
    private final SettingsActivity activity;
    private final ImageView checkIcon;

    SettingsToggleFirstClick(SettingsActivity activity, ImageView checkIcon) {
        this.activity = activity;
        this.checkIcon = checkIcon;
    }

    public void onClick(View view) {
        // Flag and icon change together, so after each tap the icon shows the flag's new value.
        if (this.activity.selectedFlags[0]) {
            this.activity.selectedFlags[0] = false;
            checkIcon.setBackgroundResource(DrawableRes.checkboxOff);
        } else {
            this.activity.selectedFlags[0] = true;
            checkIcon.setBackgroundResource(DrawableRes.checkboxOn);
        }
    }
}
