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
	 		// Any failure is reported as result code 1 instead of propagating out of the thread.
	 		owner.resultCode=1;
	 	}
	 	try{
	 		if(Thread.currentThread()==owner.worker&&owner.running)
	 		{
	 			owner.handler.post(owner.onFinished);
	 		}
	 		else
	 		{
		 		// A stale worker drops pending progress callbacks but still posts onFinished.
		 		owner.handler.removeCallbacks(owner.onRecvProgress);
		 		owner.handler.removeCallbacks(owner.onSentProgress);
		 		owner.handler.post(owner.onFinished);
	 		}
	 	}catch(Exception ex)
	 	{
	 		
	 	}
		
	}
    
}
