/*
 * Enum naming security-report settings: scan count, hints, last score and check time, and past
 * virus or risk results.
 */
package com.jallaren.antivirus.settings;

public enum SecurityReportPref {

        /**
         * Each Chinese note here sits below the constant it describes; the comma after the last
         * constant is legal.
         */
        security_report_scan_count,
        // 扫描次数
        security_report_deactivate_hint_time,
        // 未激活提示时间
        security_report_realtime_protection_hint,
        // 提示是否打开实时防护
        security_report_anti_lost_hint,
        // 提示是否打开了防盗
        security_report_show_member_hint_count,
        // 提示是否弹出内部还是外部
        security_report_last_score,
        // 上一次分数
        security_report_last_check_time,
        // 上一次体检时间
        security_report_has_virus,
        // 上次体检是否有病毒
        security_report_has_risk,
        // 上次体检是否有隐私风险
        security_report_check_risk,
        // 是否检测过隐私风险
        security_report_check_virus,
        // 是否检测过病毒
}
