package com.jallaren.antivirus.settings;

/**
 * Main screen and virus database keys; the misspelled installReferrrer is the stored key and must
 * stay as is.
 */
public enum MainPref {
		ShowFirstPage,//首页是否显示
		IsRunMonitor,//是否运行监视器
		IsRunWebBlock,//是否运行网络拦截
		virusDBVer,//病毒库版本
		newVirusDBVer,//最新的病毒库版本
		newVirusDBPath,//最新的病毒库URL
		chanelid,//渠道id
		installReferrrer, // 安装包Referrer
		notRemind;//病毒库升级后，不再进行新的提醒
}
