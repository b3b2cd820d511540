/*
 * Posted to the handler by a finished worker so that finishTransaction2 runs on the handler
 * thread.
 */
package com.jallaren.android.http;

class FinishRunnable implements Runnable{
	
	final HttpRequest owner;
	
	FinishRunnable(HttpRequest owner){
		this.owner=owner;
	}

	@Override
	public void run() {
		owner.finishTransaction2();		
	}
    
}
