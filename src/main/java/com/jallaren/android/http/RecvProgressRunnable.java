/*
 * Each time it is posted, passes the current received total to the listener's onStart.
 */
package com.jallaren.android.http;

class RecvProgressRunnable implements Runnable{
	
	final HttpRequest owner;
	
	RecvProgressRunnable(HttpRequest owner){
		this.owner=owner;
	}

	@Override
	public void run() {
		owner.listener.onStart(owner.bytesReceived);		
	}
    
}
