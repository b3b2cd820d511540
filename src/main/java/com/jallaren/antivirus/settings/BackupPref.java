package com.jallaren.antivirus.settings;

/**
 * Backup keys; the names are stored keys.
 */
public enum  BackupPref
{
    	    contacts_storagecard,//备份卡
    	    bpfile_card,//备份文件名
    	    user,//当前用户
    	    password,//密码
    	    contacts_network_num,//联系人
    	    contacts_backup_time,//备份时间
    	    user_state,//备份状态
    	    remember,//记住密码
    	    version,     //上个版本包名
    	    is_first_backup,//是否首次备份
            need_auto_backup,  //每日备份
			contactChanged,
			need_backup_remind,
			next_remind_time,
			contact_num,
			is_auto_backup,
	        user_bak;//备份状态
     
}
