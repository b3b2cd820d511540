/*
 * Cancel button handler for the contacts picker: it reports RESULT_CANCELED to the caller and
 * closes the activity.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.view.View;

/** 
 * @ClassName: ContactsCancelListener 
 * @Description:点击 取消 
 */
class ContactsCancelListener implements View.OnClickListener {
	final AddFromContactsActivity activity;
	ContactsCancelListener(final AddFromContactsActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
//		 取消将数值设为不同的状态
		activity.setResult(Activity.RESULT_CANCELED);
       // The result is set before finish so that it is returned to the caller.
       activity.finish();
	}
}
