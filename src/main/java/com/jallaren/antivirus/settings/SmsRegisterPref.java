/*
 * Enum naming SMS-registration settings: prompts, number and content, send limits and visibility,
 * reconfirmation rules and next-command choices.
 */
package com.jallaren.antivirus.settings;

public enum SmsRegisterPref {

        /**
         * Four constants share this line, and the note below it follows the last of them.
         */
        guide_register_dig_prompt, guide_register_sms_content, guide_register_sms_number, sms_register_is_need_to_register,
        // 是否可以用短信注册
        sms_register_sms_send_time,
        // 短信发送次数
        sms_register_is_sim_changed, sms_register_prompt,
        // 短信注册可以使用提示
        sms_register_reconfirm_prompt,
        // 短信注册二次确认回复提示
        sms_register_is_send_visible,
        // 短信是否可见发送
        sms_register_number,
        // 短信号码
        sms_register_content,
        // 短信内容
        sms_register_count,
        // 短信每天发送次数
        sms_register_is_need_reconfirm,
        // 短信是否需要再次确认
        sms_register_is_receive_reconfirm_visible,
        // 短信再次确认时是否可见接收
        sms_register_is_send_reconfirm_visible,
        // 短信再次确认时是否可见发送
        sms_register_reconfirm_wait_time,
        // 短信等待回复时间间隔
        sms_register_reconfirm_content,
        // 短信注册需要再次确认定义的正则表达式
        sms_register_reconfirm_match,
        /**
         * The yes and no command constants form a pair; renaming either one changes its name()
         * string.
         */
        sms_register_next_cmd_yes,
        // 短信再次确认是否激活
        sms_register_next_cmd_no,
        // 短息再次确认是否不激活
        sms_register_times,
        // 安全当前是否需要再次发送短信
        sms_register_is_write_to_system_db,
        // 短信注册是否需要向系统数据库写数据
        sms_register_is_send;
}
