/*
 * Behaves exactly like KillAppTask2; it only adds a stored widget reference, which nothing shown
 * reads.
 */
package com.jallaren.antivirus.widget;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.ArrayList;

class WidgetKillTask extends KillAppTask2 {
	
	final CurrentNetAppWidget widget;
	WidgetKillTask(CurrentNetAppWidget widget,Context context,ArrayList apps,ProgressDialog progressDialog,KillResultCallback callback)
	{
		super(context,apps,progressDialog,callback);
		this.widget=widget;
	}
}
