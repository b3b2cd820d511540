/*
 * Opens the firewall screen from the net traffic activity when its view is clicked, using an
 * explicit intent.
 */
package com.jallaren.antivirus.ui;

import android.content.Intent;
import android.view.View;

// 进入流量防火墙页面
class FirewallClickListener implements android.view.View.OnClickListener {
	final NetTrafficActivity activity;

	FirewallClickListener(NetTrafficActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, FirewallMain.class);
		activity.startActivity(intent);
	}
}
