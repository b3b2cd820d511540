/*
 * Deletes the downloaded APK, resets the stored software update type to 0 and closes the download
 * screen.
 */
package com.jallaren.antivirus.softupdate;

import android.text.TextUtils;
import android.view.View;

import com.jallaren.antivirus.settings.AppSettings;

import java.io.File;

class DownloaderDeleteListener implements View.OnClickListener {
    DownloaderDeleteListener(SoftwareUpdateDownloader downloader) {
        this.downloader = downloader;
    }
    
    final SoftwareUpdateDownloader downloader;
    
    @Override
    public void onClick(View v) {
        // TextUtils.isEmpty covers both null and empty paths, so no File is built for either.
        if(!TextUtils.isEmpty(downloader.apkPath))
        {
        	File file = new File(downloader.apkPath);
        	if(file.exists())
        	{
        		file.delete();
        	}
        }
        AppSettings.setSoftwareUpdateType(this.downloader, 0);
        downloader.finish();
    }
}
