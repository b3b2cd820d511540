/*
 * Enum naming traffic-meter, status-bar, auto-start, CPU-governor and protection settings.
 */
package com.jallaren.antivirus.settings;

/**
 * Renaming or reordering constants changes their name() and ordinal() values, which any stored key
 * built from them depends on.
 */
public enum MeterPref {
    

	    status_bar,  
	    meter_traffic_alert,                 // 是否开启流量警报
	    meter_traffic_alert2,                // 是否已经提示超过流量警报
	    auto_start_protect,
	    meter_gprs_switcher,              // 通过通知栏自动切换移动网络模式
	    meter_traffic_adjust_auto,           // 是否自动校准流量
	    meter_traffic_new_month_start_list,
	    /**
	     * AutoStart_Preference through SetCPURange_Preference use mixed case, unlike the
	     * snake_case constants around them.
	     */
	    AutoStart_Preference,
		OnStatusBar_Preference,
		AutoSetCPU_Preference,
		SetCPUGov_Preference,
		SetCPURange_Preference, 
		meter_traffic_flow_bar_switch,    // 是否开启流量检测悬浮条
		meter_Broken_network_protection,   // 是否开启断网保护
		traffic_adjust_auto_ctrl,          // 流量校准自动控制
		real_time_protection, // 实时防护
		internet_protection, //	网络防护
		regular_scans, // 定期扫描
		meter_traffic_threshold, // 套餐流量预警阈值
		widgetstate,
		isSyncDoneInFirst3Days;
}
