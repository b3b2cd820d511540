/*
 * Dialog button listener for the comic screen whose handler is empty, so the button it is set on
 * runs no code of its own.
 */
package com.jallaren.antivirus.antilost.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class ComicDialogNeutralListener implements OnClickListener {
    final AntiLostComic comic;

    ComicDialogNeutralListener(AntiLostComic comic) { this.comic = comic; }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
    
}
