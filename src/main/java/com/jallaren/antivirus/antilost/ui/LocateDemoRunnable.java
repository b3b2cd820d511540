/*
 * Opens the locate URL built by the demo in a viewing app, then posts to the demo's handler.
 * Message 2 is sent first when the cell is unknown, and message 1 is always sent to close the
 * progress dialog.
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.Intent;
import android.net.Uri;

class LocateDemoRunnable implements Runnable {
    final LocateDemo demo;

    LocateDemoRunnable(LocateDemo demo) { this.demo = demo; }
    @Override
    public void run() {
        String geoUrl = demo.buildLocateUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUrl));
        demo.startActivity(intent);
        if (demo.cellUnknown) {
            demo.timeoutHandler.sendEmptyMessage(2);
        }
        demo.timeoutHandler.sendEmptyMessage(1);
    }
}
