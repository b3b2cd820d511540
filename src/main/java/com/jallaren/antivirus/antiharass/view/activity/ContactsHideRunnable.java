/*
 * Hides the activity's fast-scroll letter view when run. As a Runnable it can be posted to run
 * later on the UI thread, where views must be changed.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

/** 
 * @ClassName: ContactsHideRunnable 
 * @Description: 让快速滚动按钮隐藏
 */
class ContactsHideRunnable implements Runnable {
	final AddFromContactsActivity activity;
	ContactsHideRunnable(AddFromContactsActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void run() {
		
		activity.charView.setVisibility(View.GONE);
	}

}
