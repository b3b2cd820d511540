/*
 * Loads one app's icon in the background and then shows it in a list row's image view.
 * doInBackground casts the raw params to AppItem[] and passes them to loadIcon, which stores the
 * icon on the first item. onPostExecute runs on the UI thread and hands off to applyIcon.
 * applyIcon sets the drawable only if the adapter is still active and the item, holder and icon
 * are all non-null.
 */
package com.jallaren.antivirus.scan;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

class AppIconLoadTask extends AsyncTask {
	
	final ScanResultAdapter owner;
	
	private ScanItemViewHolder holder = null;
	private AppItem item;
	
	public AppIconLoadTask(ScanResultAdapter owner, ScanItemViewHolder holder) {
		super();
		this.owner = owner;
		this.holder = holder;
	}
	
	/**
	 * Only params[0] is read. If the package is not found, the error is printed and item.icon
	 * keeps its old value.
	 */
	protected Void loadIcon(AppItem... params) {
		if (params != null) {	
			item = params[0];
			PackageInfo packageInfo;
			try {
				packageInfo = owner.packageManager.getPackageInfo(item.packageName, 0);
				item.icon = packageInfo.applicationInfo.loadIcon(owner.packageManager);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	protected void applyIcon(Void result) {
		super.onPostExecute(result);
				
		// If the owner adapter has been marked inactive, the loaded icon is kept on the item but
		// never drawn.
		if (owner.active && item != null && holder != null && item.icon != null) {
			holder.iconView.setImageDrawable(item.icon);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadIcon((AppItem[]) params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		applyIcon((Void)result);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
