/*
 * Starts an SmsAddTask for the checked SMS entries when the add button is tapped. With nothing
 * checked, the tap does nothing.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

/** 
 * @ClassName: SmsAddListener 
 * @Description: 响应“添加”按钮事件
 */
class SmsAddListener implements View.OnClickListener {
	 final AddFromSmsActivity activity;
	 SmsAddListener(final AddFromSmsActivity activity){
		this.activity=activity;
	}
	@Override
    public void onClick(View v) {
        if (!activity.noneChecked()) {
            new SmsAddTask(activity).execute();
        }
    }
}
