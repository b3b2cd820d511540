/*
 * Opens the CurrentNetApp screen from the adapter's activity. The clicked view is ignored, so
 * every view using this listener leads to the same screen.
 */
package com.jallaren.antivirus.ui;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.widget.CurrentNetApp;

/** current network connected application click listener */
class NetAppOpenListener implements View.OnClickListener
{
	final ConnectingAppAdapter adapter;
	
	NetAppOpenListener( ConnectingAppAdapter adapter )
	{
		this.adapter = adapter;
	}
	
    @Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.setClass(adapter.activity, CurrentNetApp.class);
		adapter.activity.startActivity(intent);
	}
}
