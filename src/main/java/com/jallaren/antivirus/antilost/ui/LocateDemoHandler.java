/*
 * Handles messages for the locate demo on the handler's thread. Message 1 cancels the progress
 * dialog if one exists. Message 2 shows the text_antilost_locate_gps_empty toast. Other message
 * codes fall through to the base Handler.
 */
package com.jallaren.antivirus.antilost.ui;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.nqmobile.antivirus20.retail.R;

class LocateDemoHandler extends Handler {
    final LocateDemo demo;

    LocateDemoHandler(LocateDemo demo) { this.demo = demo; }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            // The progress dialog may not exist when message 1 arrives, so it is checked for null
            // before cancelling.
            if (demo.progressDialog != null) {
                demo.progressDialog.cancel();
            }
            break;

        case 2:
            Toast toast = Toast.makeText(
                    demo.getApplicationContext(),
                    R.string.text_antilost_locate_gps_empty,
                    Toast.LENGTH_SHORT);
            // Places the toast at the bottom centre, lifted 100 pixels above the bottom edge.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                    0, 100);
            toast.show();
            break;
        }
        super.handleMessage(msg);
    }

}
