/*
 * Opens the white list screen from the home activity after logging the white list event to
 * LogEvents and LogUtil. Unlike the black list listener, it passes no code to ActivityHolder.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

/** 
 * @ClassName: WhiteListClickListener 
 * @Description: 白名单点击事件接口类
 */
class WhiteListClickListener implements View.OnClickListener {
	final AntiHarassHomeActivity activity;
	WhiteListClickListener(final AntiHarassHomeActivity activity){
		this.activity=activity;
	}    
        @Override
        public void onClick(View v) {
            LogEvents.record(LogEvents.whiteList);
			LogUtil.log(LogEvents.whiteList);
            final Intent intent = new Intent(activity, WhiteListActivity.class);
            activity.startActivity(intent);
        }
}
