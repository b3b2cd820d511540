/*
 * Updates the add button after each tap on an SMS row, based on the activity's count of checked
 * items. It also logs the row position, id and count.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.settings.Logger;
import com.nqmobile.antivirus20.retail.R;

/** 
 * @ClassName: SmsItemClickListener 
 * @Description: 响应短信列表项点击事件
 */
class SmsItemClickListener implements AdapterView.OnItemClickListener {
	final AddFromSmsActivity activity;
	SmsItemClickListener(final AddFromSmsActivity activity){
		this.activity=activity;
	}
	
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int count = activity.countChecked();
        Logger.logInfo(null, "position:" + position + ", id:" + id + ",count:" + count);
        // With 2 checked, the button is enabled, purple and labelled with the add text plus "(2)".
        // With 0, it shows the plain text in the disabled colour and is disabled.
        if (count > 0) {
            activity.addButton.setEnabled(true);
            activity.addButton.setText(activity.getText(R.string.antiharass_add) + "(" + count + ")");
            activity.addButton.setTextColor(activity.getResources().getColor(R.color.nq_color_purple));
        } else {
            activity.addButton.setText(R.string.antiharass_add);
            activity.addButton.setTextColor(activity.getResources().getColor(R.color.nq_color_text_disable));
            activity.addButton.setEnabled(false);
        }
    }
}
