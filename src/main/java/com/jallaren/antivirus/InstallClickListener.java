package com.jallaren.antivirus;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.antivirus.softupdate.SoftwareUpdateDownloader;

/**
 * Install button of the incompatible-version dialog: opens the update downloader, which offers the
 * install at once when the package is already on disk and downloads it otherwise.
 */
class InstallClickListener implements DialogInterface.OnClickListener
{
    final HomePage owner;

    InstallClickListener(HomePage that)
    {
        this.owner = that;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The which index is not checked, so every button this listener is set on opens the
        // downloader.
        owner.activity.startActivity(new Intent(owner.activity, SoftwareUpdateDownloader.class));
    }
}
