package com.jallaren.antivirus.settings;

/**
 * General keys; the names, spelling included, are stored keys, so fixing a typo such as dialycheck
 * would orphan saved values.
 */
public enum GeneralPref {

        last_cloud_passage_time,
        next_cloud_passage_time,
    	antilost_sms_change_content_name,
    	upload_suspect_2_server_url, 
    	firstUseRomManager,//初次使用rom管理
        hasVirus, 
		isFirstRun,     //是否第一次运行
		isFirstNotificationforInstall,   // 对于安装的提示信息
		installNotificationId,           // 安装的提示信息 ID
		oldversionCode,		//升级前的老版本 versionCode
		currentversioncode,//用户当前版本
		oldversionName,     //升级前的老版本 versionName
		uid,  // 用户UID
		usertype, //用户类型
		levelname, // 用户等级名
		isregistered, // 用户是否已注册
		balance,    // 账号余额
		score, // 积分余额
		increasespeed, // 积分增速
		expiredtime,    // 过期时间
		issoftwareexpired, // 是否已经过期
		purchasedvirusversion,// 用户版本信息呈现(购买版本)
		latestvirusversion,// 用户版本信息呈现(最新版本)
		virusforecastname,//瘟疫版本名称
		virusforecastlevel,
		virusforecastlevelvalue, // 恶性病毒数量
		virusforecasttype,// 危急程度
		virusforecastalias,// 病毒别名
		virusforecastdesc,// 病毒介绍
		virusforecastwapurl,// 病毒预警更新url
		ismember,  // 是否是用户
		next_dialycheck_time, // 下次日检时间
		last_dialycheck_time, // 上次日检时间
		off_screen_dailycheck_fail,
		last_freeuserinfocheck_time, // 上次更新账号时间
		next_freeuserinfocheck_time, // 下次更新账号时间
		last_freedatacheck_time, // 上次刷新数据时间
		next_freedatacheck_time, // 下次刷新数据时间
		next_softupdate_dialycheck_time, //软件下次适合更新时间
		last_softupdate_dialycheck_time, //软件上次适合更新时间
		next_period_scan_time, // 下次定期扫描时间
		last_period_scan_time, // 上次定期扫描时间
		first_cloud_scan_time, // 首次远程扫描时间
		isexpired,// 首页面板到期标识
		notificationTitle,//状态栏广告
		userFlow,//判断是否激活的信息
		softUpdateMassage,
		softForceUpdateMassage,
		softUpdateMainTitle,
		softUpdateSubTitle,
		NotificationIconState,
		softExitState,
		cloudscanstate,
		showfirstdialog,
		isShowFloat,
		isShowFlowDialog,
		softwareupdatetype,
		edtionid,//分区版本号
		appsize,
		softwaredisplaytype,
		updatenextConnectTime,//表示是非到时间强制升级
		nodeletevirusnum, //非删除病毒
		isactivated,  //标识是否激活
		guidetomember,
		neverscan,
		newinstallapk,  
		auto_update_virus_DB_time,//自动更新病毒库时间
		auto_backupContect_under_wifi,                
		phonenum,     //WIFI网络下自动备份联系人手机号码和短信内容
		IsSecretCallUser,

		active_time,  //激活时间
		last_trafficadjust_dailycheck_time,
		next_trafficadjust_dailycheck_time,//下次供日检检查时间
		last_over_limit_tip_time,
		last_left_limit_tip_time,
		last_month_over_tip_time,
		isNeedSecurityDownload,
		first_active_time,
        schedule_scan_need_retry,
        cloud_report_apk_need_retry,
		connect_when_uninstall, //卸载前是否链接服务器
		sms_center_code,//短信中心号码
		incoming_phonenumber_version, // 危险号码库版本号
		call_start_time, 
		last_scan_time, // 上次扫描的时间
		
		account_protection_on_time, //账号保护开启时间
		payment_protection_on_time,//支付保护开启时间
		link_protection_on_time,//链接保护开启时间

		hide_secret_box,//隐藏隐私保护

		launcher_shortcut_name, // 桌面快捷方式的 名字
		optimize_shortcut_name, // 桌面优化的快捷方式
	    imei_value,//保存IMEI值
		isCoverInstall, // 添加覆盖安装的标识
        installedNQProduct,

		pointsBalance,//积分余额
		notificationBalance,//通知消息余额
		pointsExpridTime,//积分到期时间
		cardchargenumber,//充值卡充值次数
		cardactivate,//充值卡是否激活
		cardchargesuccess,//充值卡充值是否成功
		already_show_will_expired_notify,//是否已经高级或蓝钻业务弹出过即将到期通知
		already_show_expired_notify, //是否已经高级或蓝钻业务弹出过已经到期通知
		serviceExpiredTime,//service 到期时间
		seriviceexpired_stop_mainservice,
		cardcharge_vippammenturl,//充值成功跳转url
		scan_back_message_share;//是否要在扫描病毒时显示短信或者恢复分享过

}
