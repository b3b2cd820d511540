/*
 * A scan progress listener that counts update callbacks and reports each one to an optional
 * handler as message 3003. It also passes the bytes of .rsa and .dsa files to an attached
 * AppScanResult. onStep sets the total reported with each message, and the total stays 0 until
 * onStep is called.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.scan.ScanProgressListener;

public class UpdateScanListener implements ScanProgressListener
{
	
	private int processedCount = 0;
	private int scanTotal;
	private AppScanResult callback;
	private Handler handler;
	
	public UpdateScanListener()
	{		
	}
	public UpdateScanListener(Handler h)
	{
		handler = h;
	}
	
	@Override
	public void onVirus(String message) 
	{
		
	}

	@Override
	public void onFile(String message) 
	{
		// Signature certificate files are passed on to the scan result
		if ((message.toLowerCase().endsWith(".rsa") || message.toLowerCase().endsWith(".dsa")) && callback != null) {
			callback.setRsaBytes(CloudUploadManager.readFileBytes(message));
		}
	}



	@Override
	public void onUpdate(int i, int j) 
	{
		// The count goes up by one on every call, whatever i and j are. It is never reset, so a
		// reused instance continues from its previous count.
		processedCount++;
		if(handler != null)
		{
			// arg1 carries the processed count and arg2 the total from onStep. For example, after
			// onStep(40) and the third update, the message carries 3 and 40.
			Message msg = handler.obtainMessage(3003, processedCount, scanTotal);
	    	handler.sendMessage(msg);
		}
		
	}
	
	@Override
	public void onStep(int i) 
	{
		scanTotal = i;
	}



	public void setCallback(AppScanResult b) {
		this.callback = b;
		
	}
}
