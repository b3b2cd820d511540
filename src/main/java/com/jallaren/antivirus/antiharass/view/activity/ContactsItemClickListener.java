/*
 * Refreshes the add button after each tap on a contacts row, based on the activity's count of
 * checked contacts.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.nqmobile.antivirus20.retail.R;

/** 
 * @ClassName: ContactsItemClickListener 
 * @Description: 列表当中选按钮的点击事件
 */
class ContactsItemClickListener implements AdapterView.OnItemClickListener {
	final AddFromContactsActivity activity;
	ContactsItemClickListener(final AddFromContactsActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With 3 checked, the button is enabled, purple and labelled with the add text plus "(3)".
		// With 0, it shows the plain text in the disabled colour and cannot be tapped.
		int count = activity.countChecked();
		if (count > 0) {
			activity.addButton.setEnabled(true);
			activity.addButton.setText(activity.getString(R.string.antiharass_add)+"(" + count + ")");
			activity.addButton.setTextColor(activity.getResources().getColor(R.color.nq_color_purple));
		} else {
			activity.addButton.setText(R.string.antiharass_add);
			activity.addButton.setTextColor(activity.getResources().getColor(R.color.nq_color_text_disable));
			activity.addButton.setEnabled(false);
		}
		
	}
	

}
