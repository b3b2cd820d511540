/*
 * Scrolls the contacts list to the letter picked on the fast-scroll bar, using the activity's
 * scrollToLetter.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import com.jallaren.antivirus.antiharass.view.LetterChangeListener;

/** 
 * @ClassName: ContactsCharListener 
 * @Description: 点击快速滚动按钮后做的相关
 */
class ContactsCharListener implements LetterChangeListener {
	final AddFromContactsActivity activity;
	ContactsCharListener(AddFromContactsActivity activity){
		this.activity=activity;
	}
/*
 * 列表滚动条滚动的监听事件，实现快速滚动工能
 */
	@Override
	public void onLetterChanged(char letter, int index) {
		// Skipped while the contacts adapter is empty. The index argument is not used.
		if (!activity.contactsAdapter.isEmpty()) {
			activity.scrollToLetter(Character.valueOf(letter));
		}
	}
	

}
