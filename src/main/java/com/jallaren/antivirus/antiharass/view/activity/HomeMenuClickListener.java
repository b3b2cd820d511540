/*
 * Handles a tap on the top menu item of the home screen. It logs the charge event to LogEvents and
 * LogUtil and passes a fixed code to ActivityHolder.showMessage. It then calls
 * ChargeManager.startProcessor38 with the home activity.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

/** 
 * @ClassName: HomeMenuClickListener 
 * @Description: 顶部功能菜单项的点击事件
 */
class HomeMenuClickListener implements View.OnClickListener {
	final AntiHarassHomeActivity activity;

	HomeMenuClickListener(final AntiHarassHomeActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
	            LogEvents.record(LogEvents.charge);
				LogUtil.log(LogEvents.charge);
				ActivityHolder.showMessage(activity, "2301");
				ChargeManager.startProcessor38(activity, null);

	}
}
