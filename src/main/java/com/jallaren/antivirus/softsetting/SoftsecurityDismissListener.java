/*
 * Negative handler that only dismisses the dialog, leaving every setting and the activity
 * unchanged.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class SoftsecurityDismissListener implements DialogInterface.OnClickListener {
    final SoftsecuritySetting activity;

    SoftsecurityDismissListener(SoftsecuritySetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
