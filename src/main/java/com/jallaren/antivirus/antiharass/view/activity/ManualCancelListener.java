/*
 * Cancel button handler for manual adding: it reports RESULT_CANCELED to the caller and closes
 * AddManuallyActivity.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.app.Activity;
import android.view.View;

/** 
 * @ClassName: ManualCancelListener 
 * @Description:  响应“取消”按钮事件
 */
class ManualCancelListener implements View.OnClickListener {
	final AddManuallyActivity activity;

	ManualCancelListener(final AddManuallyActivity activity) {
		this.activity=activity;
	}
    @Override
    public void onClick(View v) {
        // 取消将数值设为不同的状态
        activity.setResult(Activity.RESULT_CANCELED);
        // The result is set first so that finish returns it to the caller.
        activity.finish();
    }
}
