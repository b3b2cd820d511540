package com.jallaren.antivirus.virusdbupdate;

import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.cloud.model.AppScanResult;
import com.jallaren.antivirus.cloud.model.CloudUploadManager;
import com.jallaren.antivirus.scan.ScanListener;

public class UpdateScanListener implements ScanListener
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
	public void onStatus(String message) 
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
	public void onProgress(int i, int j) 
	{
		processedCount++;
		if(handler != null)
		{
			Message msg = handler.obtainMessage(3003, processedCount, scanTotal);
	    	handler.sendMessage(msg);
		}
		
	}
	
	@Override
	public void setTotal(int i) 
	{
		scanTotal = i;
	}



	public void setCallback(AppScanResult b) {
		this.callback = b;
		
	}
}
