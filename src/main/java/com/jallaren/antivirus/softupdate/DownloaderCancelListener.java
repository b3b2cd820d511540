/*
 * Cancels the update download and closes the screen, blanking the size label first.
 */
package com.jallaren.antivirus.softupdate;

import android.view.View;

import com.jallaren.antivirus.settings.Logger;

class DownloaderCancelListener implements View.OnClickListener {
	    DownloaderCancelListener(SoftwareUpdateDownloader downloader) {
	        this.downloader = downloader;
	    }
	    
	    final SoftwareUpdateDownloader downloader;
	    
	    @Override
	    public void onClick(View v) {
	    	Logger.logVerbose("Hello", "about to cancel...");
	    	// Dropping the static reference after cancel and clear makes a later retry build a new
	    	// task.
	    	if (null != SoftwareUpdateDownloader.downloader) {
				SoftwareUpdateDownloader.downloader.cancel();
				SoftwareUpdateDownloader.downloader.clear();
	    		SoftwareUpdateDownloader.downloader = null;
	    	}	    	
	    	
	        this.downloader.sizeText.setText("");
			Logger.logVerbose("Hello", "about to delete downloads...");
	        this.downloader.finish();
	    }
}
