/*
 * Runs on the UI thread after AutobootListLoader finishes or fails, wrapping the activity's
 * current appList in a new PackageListAdapter2 and installing it on the list.
 */
package com.jallaren.antivirus.packagemanager;

class AdapterUpdater implements Runnable {	
	final AutobootListLoader loader;
	AdapterUpdater(AutobootListLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public void run() {
		loader.activity.adapter = new PackageListAdapter2(loader.activity, 
				loader.activity.context, 
				loader.activity.appList);
		loader.activity.setListAdapter(loader.activity.adapter);
	}
}
