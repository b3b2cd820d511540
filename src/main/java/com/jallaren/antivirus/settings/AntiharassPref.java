package com.jallaren.antivirus.settings;

/**
 * Constant names are used as preference keys, so renaming one loses the stored value.
 */
public enum AntiharassPref {
	    antiharass_enable_blocker,//是否开启防骚扰
        antiharass_block_model,//拦截模式
        antiharass_reject_way,//拒收方式
        antiharass_block_spam_sms,//骚扰短信拦截
        antiharass_block_prank_call,//	骚扰电话拦截方式
        trash_sms_version,//垃圾短信库版本号
        public_blackWhiteList_version,//公共黑名单版本号
        member_spam_db_update_next_time,//黑名单更新信息-下次更新时间
        member_spam_db_update_last_time,//黑名单更新信息-上次更新时间
        spam_db_update_current_time,//黑名单更新信息-当前时间
        is_never_update_spam_db//黑名单更新信息-是否从来没进行过更新
}
