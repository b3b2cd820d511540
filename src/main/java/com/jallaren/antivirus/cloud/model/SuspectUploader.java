/*
 * Starts an upload of a suspect report to a server URL read from app settings. When the uploader
 * calls onComplete, an UploadStopTask is posted to the handler, which clears the uploader and
 * drops it. The uploader is reused between calls and is also dropped if setting up or starting the
 * upload throws.
 */
package com.jallaren.antivirus.cloud.model;

import android.content.Context;
import android.os.Handler;

import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;

public class SuspectUploader implements UploadCallback {
	
	/**
	 * Package-private so that UploadStopTask can clear this field and set it to null.
	 */
	ApkReportUploader uploader = null;
	private Context context = null;
	private Handler handler = null;
	
	public SuspectUploader(Context context,Handler handler)
	{
		this.context = context;
		this.handler = handler;
	}

	   @Override
	   public void onProgress(long process) {
	 
	   }

	@Override
	public void onComplete(boolean success) {
		
		this.handler.post(new UploadStopTask(this));
		
	}
	
	public void upload()
	{
		String url = AppSettings.getString(context, GeneralPref.upload_suspect_2_server_url);
		// A null or blank URL setting skips the upload without any callback.
		if(url!=null && url.trim().length()>0)
		{
			
			try
			{
	            if (uploader==null)
	            {
	            	uploader = new ApkReportUploader(context,this);
	            }
		       
				uploader.clearState();
				String reportUrl = ApkReportUploader.buildReportUrl(url, context, AppConstants2.valueTwo, AppConstants2.valueZero);
				
	            this.uploader.startUpload(null, reportUrl);
	           
			}
            catch (Exception e)
            {
				if(uploader!=null){
					uploader.clearState();
					uploader = null;
				}
            }
			
		}
	}

}
