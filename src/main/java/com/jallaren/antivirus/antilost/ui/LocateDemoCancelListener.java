/*
 * Cancel listener that finishes the locate demo activity when the dialog it is attached to is
 * cancelled.
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class LocateDemoCancelListener implements OnCancelListener {
    final LocateDemo demo;

    LocateDemoCancelListener(LocateDemo demo) { this.demo = demo; }

    @Override
    public void onCancel(DialogInterface arg0) {
        demo.finish();
    }
}
