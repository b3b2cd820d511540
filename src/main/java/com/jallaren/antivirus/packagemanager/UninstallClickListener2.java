/*
 * Opens the system uninstall screen for one row's package by starting, from the adapter's context,
 * an ACTION_DELETE intent whose package: URI is built from the AppInfo's package name.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jallaren.antivirus.whitelist.AppInfo;

class UninstallClickListener2 implements View.OnClickListener {
	final AppListAdapter adapter;
	final AppInfo item;

	UninstallClickListener2(AppListAdapter adapter, AppInfo pkgInfo) {
		this.adapter = adapter;
		this.item = pkgInfo;
	}

	@Override
	public void onClick(View v) {
		Uri packageUri = Uri.fromParts("package", item.getPackageName(), null);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
		adapter.context.startActivity(uninstallIntent);
	}
}
