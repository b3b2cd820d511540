/*
 * When its view is clicked, this sets the activity's selectedRatingIndex to 2, then shows dialog 2
 * and sets unusedFlagX.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

class ApkInfoShowDialogClickListener implements View.OnClickListener {
    final ApkInfoActivity activity;

    ApkInfoShowDialogClickListener(ApkInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.selectedRatingIndex = 2;
        activity.showDialog(2);
        activity.unusedFlagX = true;
    }
}
