package com.jallaren.antivirus.antiharass.view.activity;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;

/** 
 * @ClassName: BlockHistoryClickListener 
 * @Description: 拦截记录点击事件类
 */
class BlockHistoryClickListener implements View.OnClickListener {
	final AntiHarassHomeActivity activity;

	BlockHistoryClickListener(final AntiHarassHomeActivity activity){
		this.activity=activity;
	}
	/**
	 * 监听函数
	 */
	@Override
	public void onClick(View v) {
            // Records the event, logs it and shows message "2303" before opening the history
            // screen.
            LogEvents.record(LogEvents.blockHistory);
			LogUtil.log(LogEvents.blockHistory);
			ActivityHolder.showMessage(activity, "2303");
            final Intent intent = new Intent(activity, BlockHistoryTabActivity.class);
            // The SMS tab (1) opens only when there are unread SMS and no unread calls; every other
            // case opens the call log tab (0).
            if (activity.unreadSmsCount > 0 && activity.unreadCallsCount == 0) {
                intent.putExtra("tab_default", 1);
            } else {
                intent.putExtra("tab_default", 0);
            }
            activity.startActivity(intent);
	}

}
