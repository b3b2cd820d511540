/*
 * Enum naming traffic-adjustment settings: the floating bar, the monthly limit and its notices,
 * the SMS-based calibration number, content, pattern and results, and calibration timing.
 */
package com.jallaren.antivirus.settings;

public enum  TrafficAdjustPref
{
	        switch_on,			    // 在流量悬浮条
	        show_bar,				// 是否开启悬浮条
	        traffic_limit,			// 当月流量限额
	        /**
	         * The floating bar's x and y position and its alpha carry no notes of their own.
	         */
	        bar_pos_x,
	        bar_pos_y,
	        bar_alpha,
		    over_notify,			// 是否接收超限提醒
		    over_notify_this_month,	// GPRS流量超出，提示流量是否超限是否已提示内容
		    balance_day,
		    over_protection,		// 流量超限自动防护
		    auto_adjust_traffic,	// 是否第一次自动校准
		    /**
		     * Default SMS number and content supplied by the app, separate from the user-set pair
		     * traffic_adjust_number_set_by_user and traffic_adjust_content_set_by_user further
		     * down.
		     */
		    traffic_adjust_number_default_by_app,	// 用户没有提供后，也进行过第一次校准的短信模式号码
		    traffic_adjust_content_default_by_app,	// 用户没有提供后，也进行过第一次校准的短信模式内容
		    traffic_adjust_match_number,     // 运营商号码
		    traffic_adjust_match_content,    // 正则表达式
		    traffic_adjust_sms_waittime,				// 短信提取等待时间
		    traffic_adjust_result,           // 最终结果
		    traffic_adjust_total,            // 流量总数
		    traffic_adjust_balance,          // 流量余额
		    traffic_adjust_consumed,         // 已用流量
		    traffic_adjust_date,
		    traffic_adjust_sms_result,       // 短信最终结果
		    /**
		     * Together with the last and next adjustment times below, this interval makes up the
		     * calibration schedule.
		     */
		    traffic_adjust_interval,         // 流量校准周期
		    traffic_adjust_last_time,        // 上次校准时间
		    traffic_adjust_next_time,        // 下次校准时间
		    traffic_notify_threshold,        // 流量提醒阈值
		    traffic_mgr_enter_time,          // 进入流量管理界面的时间
		    traffic_adjust_manual,           // 手动还是自动校准
		    traffic_adjust_firstrun,         // 是否是第一次运行
		    traffic_adjust_succeed,          // 是否校准成功
		    traffic_adjust_auto_hint,        // 是否进行自动提示
		    traffic_adjust_isbackground,     // 是否后台
		    traffic_adjust_first_succeed,   // 流量校准第一次校准后，设置校准周期用
		    traffic_adjust_number_set_by_user,
			traffic_adjust_content_set_by_user,
			traffic_adjust_succeed_notify_user,
			auto_blocked_all_3g_connections, // 已自动阻断所有3G/4G网络
			traffic_adjust_limit_notify_user,
			traffic_adjust_limit_been_set,
			traffic_is_first_show,
			traffic_need_adjust_manual,
			/**
			 * The semicolon after this last constant ends the list, so new constants go before it.
			 */
			traffic_notification_first_run; // 主要用来判断是否第一次运行		
}
