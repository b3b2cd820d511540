/*
 * Lets the back key on the contacts dialog close the whole AddFromContactsActivity with a
 * cancelled result. Other keys are left to the dialog.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/** 
 * @ClassName: ContactsBackKeyListener 
 * @Description:Handle the back key event for the contacts list dialog.
 */
class ContactsBackKeyListener implements DialogInterface.OnKeyListener {
	final AddFromContactsActivity activity;
	ContactsBackKeyListener(final AddFromContactsActivity activity){
		this.activity=activity;
	}
	

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean flag=false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			flag=true;
			activity.setResult(Activity.RESULT_CANCELED);
//			 取消将数值设为不同的状态
            activity.finish();
		}
        // Returning true consumes the back key; false lets the dialog handle any other key
        // normally.
        return flag;
	}

}
