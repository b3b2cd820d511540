package com.jallaren.antivirus.store.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Handles messages for PointsMall.
 *
 */
class PointsMallHandler extends Handler {
    final PointsMall pointsMall;
    
    /**
     * Constructor of class <code>PointsMallHandler</code>.
     * @param mall The instance of PointsMall.
     */
    PointsMallHandler(PointsMall mall) {
        pointsMall = mall;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // The cast runs before the switch, so every message's obj must be a String or null.
        String titleString = (String) msg.obj;
        switch (msg.what) {
            // Only this message code updates the title. All other codes are ignored.
            case 274:
                pointsMall.updateTitle(titleString);
                break;

            default:
                break;
        }
    }
}
