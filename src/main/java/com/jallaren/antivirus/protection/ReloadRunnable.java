/*
 * Posted by requestReload so that the lists are reloaded on the work thread.
 */
package com.jallaren.antivirus.protection;

class ReloadRunnable implements Runnable {
	
	final ProtectWorkThread owner;

	ReloadRunnable(final ProtectWorkThread owner){
		this.owner=owner;
	}
	
	@Override
	public void run() {
		owner.loadLists();
	}

}
