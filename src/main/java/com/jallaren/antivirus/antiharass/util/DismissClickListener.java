/*
 * Button listener that closes the dialog it belongs to when clicked.
 */
package com.jallaren.antivirus.antiharass.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener  {
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {    		
		dialog.dismiss();
	}
}
