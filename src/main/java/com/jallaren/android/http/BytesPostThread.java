/*
 * Worker thread that sends the owner's byte body through a new HttpClient2 and stores the returned
 * code, or 1 on any exception.
 */
package com.jallaren.android.http;

import com.jallaren.antivirus.settings.Logger;

class BytesPostThread extends Thread{
	
	final HttpRequest owner;
	
	BytesPostThread(HttpRequest owner){
		super();
		this.owner=owner;
	}

	@Override
	public void run() {
		try{
	 		HttpClient2 client=new HttpClient2(owner.context,owner);
	 		owner.applyConnectionSettings(client);
	 		Logger.logVerbose(owner.logTag, "URL:"+owner.url);
	 		owner.resultCode=client.postBytes(owner.url,owner.postBody);	
	 	
	 	}catch(Exception e)
	 	{
	 		owner.resultCode=1;
	 	}
	 	try{
	 		// Only the current, running worker may finish the request; a cancelled or replaced one
	 		// just drops queued progress callbacks.
	 		if(Thread.currentThread()==owner.worker&&owner.running)
	 		{
	 			owner.handler.post(owner.onFinished);
	 		}
	 		else
	 		{
		 		owner.handler.removeCallbacks(owner.onRecvProgress);
		 		owner.handler.removeCallbacks(owner.onSentProgress);
	 		}
	 	}catch(Exception ex)
	 	{
	 		
	 	}
		
	}
    
}
