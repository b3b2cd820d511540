/*
 * Handles a tap on the large top button of the home screen. It logs the upgrade event to LogEvents
 * and LogUtil, then calls ChargeManager.startProcessorFallback with the activity, null and 132.
 * Unlike the menu listener, it passes no code to ActivityHolder.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.view.View;

import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

/** 
 * @ClassName: HomeOptionClickListener 
 * @Description: 顶部大button点击事件接口类
 */
class HomeOptionClickListener implements View.OnClickListener {
	final AntiHarassHomeActivity activity;

	HomeOptionClickListener(final AntiHarassHomeActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
	            LogEvents.record(LogEvents.upgrade);
			    LogUtil.log(LogEvents.upgrade);
				ChargeManager
				.startProcessorFallback(activity , null ,132);
	}
}
