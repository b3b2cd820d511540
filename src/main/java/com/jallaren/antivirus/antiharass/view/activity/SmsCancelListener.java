/*
 * Cancel button handler for the SMS picker: it reports RESULT_CANCELED to the caller and then
 * closes AddFromSmsActivity.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.view.View;

/**
 *@功能 响应“取消”按钮事件
 */
class SmsCancelListener implements View.OnClickListener {
	final AddFromSmsActivity activity;
	SmsCancelListener(final AddFromSmsActivity activity){
		this.activity=activity;
	}
    @Override
    public void onClick(View v) {
        // 取消将数值设为不同的状态
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
