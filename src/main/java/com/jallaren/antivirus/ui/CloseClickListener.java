/*
 * Click listener that closes the report activity it was given by calling that activity's finish
 * method.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final ReportApkActivity activity;

    CloseClickListener(ReportApkActivity actv) {
        activity = actv;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
