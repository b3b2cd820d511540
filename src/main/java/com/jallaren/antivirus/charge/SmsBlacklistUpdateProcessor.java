/*
 * Downloads an SMS blacklist file and then applies it on the main thread. Callers set the URL,
 * target path and model through the setters before start2, which ignores its arguments and
 * launches SmsBlacklistDownloadRunnable. A received body goes straight to processResponse.
 * dispatchResponse then posts an SmsBlacklistTask whose result goes to SmsUpdateListener, or calls
 * handleOthers2 directly when no model was set. Progress updates move the download dialog, and a
 * failure closes it with a cancel toast.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.antiharass.update.SmsBlacklistTask;
import com.jallaren.antivirus.antiharass.model.ExtendedContact;
import com.jallaren.antivirus.settings.Logger;
import com.nqmobile.antivirus20.retail.R;

public class SmsBlacklistUpdateProcessor extends SpamLibUpdateTask{

	public SmsBlacklistUpdateProcessor(BaseActivity activity, Context context) {
		super(activity, context);
	}

	@Override
    protected void dispatchResponse() {
		if(antiharassModel == null) {
			handleOthers2();
			return;
		}
    	SmsBlacklistTask task = new SmsBlacklistTask(context, antiharassModel, background);    	
    	task.addListener(new SmsUpdateListener(this));
    	// Posting through a main-looper Handler runs the task on the main thread, whichever thread
    	// calls dispatchResponse.
    	new Handler(Looper.getMainLooper()).post(task);
    }
	
	@Override
	public void start2(int clientScene, boolean isBackground, int receiptElapse) {

    	Thread thread = new Thread(new SmsBlacklistDownloadRunnable(this));
        thread.start();
    }
	
	public void setTransactionInfo(ExtendedContact info) {
        this.antiharassModel = info;
    }
	
	public void setBlacklistUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
	
	@Override
	protected void handleBody(byte[] result) {
		processResponse();	
	}
	
	public void setBlacklistPath(String downloadTarget) {
        this.downloadTarget = downloadTarget;
    }
	
	
	@Override
    protected void showFailure(int errorCode) {
        if (activity != null) {
            activity.dismissDownloadDialog();
            activity.showToast(R.string.general_operation_cancel);
        }
    }
	
	@Override
    protected void onDownloadProgress(long currentLen) {
		Logger.logDebug("AVService", "Current download length is " + currentLen);
		
		if (activity != null) {
            // The trailing 1 selects a different progress mode from the 0 that UpdateHandler
            // passes.
            activity.updateDownloadProgress(currentLen, contentLength, 1);
        }
    }

}
