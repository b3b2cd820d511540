/*
 * Send button of the APK report dialog. With a network connection it closes the open dialogs,
 * shows the upload dialog and posts the APK path to the activity's handler. Without one it shows
 * only an error toast.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;
import android.os.Message;
import android.widget.Toast;

import com.jallaren.util.DeviceInfo;
import com.nqmobile.antivirus20.retail.R;

class ReportSendListener implements DialogInterface.OnClickListener
{
	final ReportApkActivity activity;
	final String apkPath;
	
	ReportSendListener( ReportApkActivity activity, String apkPath )
	{
		this.activity = activity;
		this.apkPath = apkPath;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
			
		if ( DeviceInfo.isNetworkAvailable(activity))
		{
			activity.dismissDialogs();
			activity.showUploadDialog();
			// A new Message is built on each click, with the path carried in obj.
			Message msg = new Message();
			// upload request for the handler
			msg.what = 10;
			if ( apkPath != null )
			{
				msg.obj = apkPath;
				activity.handler.sendMessage( msg );
			}
		}
		else
		{
			Toast.makeText(
					activity.getApplicationContext(),
					activity.getString(R.string.SEND_RECEIVE_ERROR),
					Toast.LENGTH_LONG).show();
		}
	}
}
