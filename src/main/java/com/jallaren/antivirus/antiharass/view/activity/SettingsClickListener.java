/*
 * Opens the anti-harassment settings screen from the home activity, after logging the settings
 * event to LogEvents and LogUtil.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

/** 
 * @ClassName: SettingsClickListener 
 * @Description: 设置点击事件接口类
 */
class SettingsClickListener implements View.OnClickListener{
	final AntiHarassHomeActivity activity;
	SettingsClickListener(final AntiHarassHomeActivity activity){
		this.activity=activity;
	}
	@Override
	public void onClick(View v) {
            LogEvents.record(LogEvents.settings);
			LogUtil.log(LogEvents.settings);
            final Intent intent = new Intent(activity, AntiharassSettings.class);
            activity.startActivity(intent);
			// Unlike the black list listener, this passes its fixed code to ActivityHolder only
			// after the settings screen has been started.
			ActivityHolder.showMessage(activity, "2310");
	}
}
