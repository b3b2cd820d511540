package com.jallaren.antivirus.settings;

/**
 * App state keys; names are the stored keys, so keep them stable.
 */
public enum AppStatePref {
        running,//程序是否运行
        changesim_sendsms,//(是否发送换卡预览)
        emergency_contact_info,//紧急联系人
        securitynum,//保护者
        replace_simcard_sms_data,//短信内容
        imsi,//IMSI
        version,//当前版本号
        defenderrunning, //金钟罩是否正在运行

        antilost_message_name,//防盗短信前缀
		is_exit_setting,//是否全退标识
		is_in_cycle_connection_process, //是否在循环连接过程中
		is_in_locate_process, //是否循环定位中
		is_locked; //是否闭屏
     
}
