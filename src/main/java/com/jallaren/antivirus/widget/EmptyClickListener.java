/*
 * Handles a dialog click by doing nothing; it stores a widget reference but never reads it.
 */
package com.jallaren.antivirus.widget;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
	final CurrentNetAppWidget widget;
	EmptyClickListener(CurrentNetAppWidget widget)
	{
		this.widget=widget;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
