/*
 * Runs on a background thread: it installs the data files, then prepares and initializes SMSFilter
 * from the files directory path with a trailing slash; an IOException is printed and skips the
 * initialization.
 */
package com.jallaren.antivirus.antiharass.sms;

import android.content.Context;

import com.jallaren.SMSFilter;

import java.io.IOException;

class FilterInitThread extends Thread {

	final SmsFilterManager manager;

	final Context context;

	FilterInitThread(SmsFilterManager manager, Context context) {
		this.manager = manager;
		this.context = context;
	}

	@Override
	public void run() {
		try {
			DataFileInstaller.copyDataFiles(this.context);
			String dataPath = context.getFilesDir().getAbsolutePath() + "/";
			SMSFilter.init(SMSFilter.prepare(dataPath));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
