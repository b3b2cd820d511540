/*
 * Flips the activity's descriptionExpanded flag on each click, then asks the activity to redraw
 * the toggle.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

class ApkInfoToggleClickListener implements View.OnClickListener {
    final ApkInfoActivity activity;

    ApkInfoToggleClickListener(ApkInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The flag must be flipped before updateDescriptionToggle runs, so that the update reads
        // the new state.
        activity.descriptionExpanded = !activity.descriptionExpanded;
        activity.updateDescriptionToggle();
    }
}
