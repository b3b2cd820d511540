/*
 * Click handler that opens the activity's server chooser only once the stored preferences report
 * the photo path step as finished; before that it shows a short toast and leaves the screen
 * unchanged.
 */
package com.jallaren.androidbackup.ui;

import android.view.View;
import android.widget.Toast;

import com.jallaren.androidbackup.PreferenceStore;
import com.jallaren.androidbackup.StringResources;

class CheckQuotaListener implements View.OnClickListener {

    final SettingsActivity activity;

    CheckQuotaListener(SettingsActivity paramActivity) {
        this.activity = paramActivity;
    }

    @Override
    public void onClick(View paramView) {
        if (!PreferenceStore.getInstance(this.activity).isPhotoPathFinish()) {
            Toast.makeText(this.activity, StringResources.photoPathPendingToast, Toast.LENGTH_SHORT).show();
        } else {
            this.activity.showServerChooser();
        }

    }
}
