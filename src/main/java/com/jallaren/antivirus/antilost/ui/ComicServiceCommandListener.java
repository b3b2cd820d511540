/*
 * Dialog button listener that asks MainService to run an anti-lost command. It then logs the comic
 * dialog event the same way ComicLogListener does, but reports value "1" where ComicLogListener
 * reports "0".
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.LogUtil;

class ComicServiceCommandListener implements OnClickListener {
    final AntiLostComic comic;

    ComicServiceCommandListener(AntiLostComic comic){ this.comic = comic; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intentTemp = MainService.createCommandIntent(
                comic, 39);
        // Adds sub-command 11 under the "AntiLostCommand" extra to the intent built for command
        // 39, before the service is started with it.
        intentTemp.putExtra("AntiLostCommand",
                11);
        comic.startService(intentTemp);

        LogUtil.log(LogEvents.ANTILOST_COMIC_DIALOG);
        LogEvents.record(LogEvents.ANTILOST_COMIC_DIALOG);
        ActivityHolder.showMessage(comic, "1510", "1");

    }
}
