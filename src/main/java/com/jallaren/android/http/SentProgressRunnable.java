/*
 * Each time it is posted, passes the current sent total to the listener's onProgress.
 */
package com.jallaren.android.http;

class SentProgressRunnable implements Runnable{
	
	final HttpRequest owner;
	
	SentProgressRunnable(HttpRequest owner){
		this.owner=owner;
	}

	@Override
	public void run() {
		owner.listener.onProgress(owner.bytesSent);		
	}
    
}
