/*
 * Starts a ContactsAddTask for the checked contacts when the add button is tapped. It does nothing
 * while no contact is checked.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

/** 
 * @ClassName: ContactsAddListener 
 * @Description:点击 添加 按钮监听事件
 */
class ContactsAddListener implements View.OnClickListener {
	final AddFromContactsActivity activity;
	ContactsAddListener(final AddFromContactsActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.noneChecked()) {
			// Each tap with a selection starts a new task instance.
			new ContactsAddTask(activity).execute();
		}
	}
}
