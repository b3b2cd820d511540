/*
 * Posted by destroy. It quits the work thread's Looper so that its run() returns and frees its
 * resources.
 */
package com.jallaren.antivirus.protection;

class QuitLooperRunnable implements Runnable{

	final ProtectWorkThread owner;
	
	QuitLooperRunnable(final ProtectWorkThread owner){
		this.owner=owner;
	}

	@Override
	public void run() {
		owner.workHandler.getLooper().quit();
	}
	
}
