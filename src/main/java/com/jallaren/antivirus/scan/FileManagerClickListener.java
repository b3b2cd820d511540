/*
 * Opens the file manager from the scan main screen when external storage is mounted, then logs the
 * event and passes code "1202" to ActivityHolder.showMessage. Without storage it only shows a
 * toast.
 */
package com.jallaren.antivirus.scan;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.filemanager.FileManagerActivity;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.nqmobile.antivirus20.retail.R;

class FileManagerClickListener implements View.OnClickListener {
	final ScanMain activity;

	FileManagerClickListener(ScanMain activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		String status = Environment.getExternalStorageState();
		// Read-only media is accepted as well as read-write media.
		if (Environment.MEDIA_MOUNTED.equals(status)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) {
			activity.startActivity(FileManagerActivity.createIntent(activity));
			LogUtil.log(LogEvents.FILE_MANAGER);
			ActivityHolder.showMessage(activity, "1202");
		} else {
			Toast.makeText(activity.getApplicationContext(), R.string.customscan_nosdcard, Toast.LENGTH_LONG).show();
		}
	}
}
