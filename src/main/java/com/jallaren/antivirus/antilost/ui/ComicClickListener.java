/*
 * Click handler for the comic screen. It calls ChargeManager.startProcessorFallback for the comic
 * activity with a null second argument and code 134. It then records and logs the comicCharge
 * event and shows message "1525".
 */
package com.jallaren.antivirus.antilost.ui;

import android.view.View;

import com.jallaren.antivirus.blocklist.ChargeManager;

class ComicClickListener implements View.OnClickListener {
    ComicClickListener(AntiLostComic antiLostComic) {
        comic = antiLostComic;
    }

    final AntiLostComic comic;

    public void onClick(View v) {
        ChargeManager.startProcessorFallback(comic, null, 134);
        com.jallaren.antivirus.log.LogEvents.record(com.jallaren.antivirus.log.LogEvents.comicCharge);
        com.jallaren.antivirus.settings.LogUtil.log(com.jallaren.antivirus.log.LogEvents.comicCharge);
        com.jallaren.antivirus.log.ActivityHolder.showMessage(comic,"1525");
    }
}
