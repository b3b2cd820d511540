/*
 * Dialog button listener that sends the user from the comic screen to the system settings page for
 * location sources.
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.provider.Settings;

class ComicLocationSettingsListener implements OnClickListener {
    final AntiLostComic comic;

    ComicLocationSettingsListener(AntiLostComic comic) { this.comic = comic; }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Asks Android to start the settings page in a separate task instead of stacking it on the
        // comic activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        comic.startActivity(intent);
    }
}
