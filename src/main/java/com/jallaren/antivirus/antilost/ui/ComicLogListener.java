/*
 * Dialog button listener that only records that the comic dialog was answered. It writes the event
 * to the local log, records it as an event, and reports code "1510" with value "0" through
 * ActivityHolder.
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

class ComicLogListener implements OnClickListener {
    final AntiLostComic comic;

    ComicLogListener(AntiLostComic comic) { this.comic = comic; }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {

        LogUtil.log(LogEvents.ANTILOST_COMIC_DIALOG);
        LogEvents.record(LogEvents.ANTILOST_COMIC_DIALOG);
        ActivityHolder.showMessage(comic, "1510", "0");

    }
}
