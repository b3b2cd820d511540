/*
 * Opens the black list screen when a view on the anti-harassment home activity is tapped. It
 * records the tap in both event logs first.
 */
package com.jallaren.antivirus.antiharass.view.activity;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

/** 
 * @ClassName: BlackListClickListener 
 * @Description: 黑名单点击事件接口类
 */
class BlackListClickListener implements View.OnClickListener {
	/**
	 * The home activity supplies the context for logging, for the message call and for starting
	 * the new screen.
	 */
	final AntiHarassHomeActivity activity;
	BlackListClickListener(final AntiHarassHomeActivity activity){
		this.activity=activity;
	}   
    
        @Override
        public void onClick(View v) {
            LogEvents.record(LogEvents.blackList);
			LogUtil.log(LogEvents.blackList);
            // Passes a fixed code string to ActivityHolder.showMessage before the black list
            // screen starts.
            ActivityHolder.showMessage(activity, "2304");
            final Intent intent = new Intent(activity, BlackListActivity.class);
            activity.startActivity(intent);
        }
}
