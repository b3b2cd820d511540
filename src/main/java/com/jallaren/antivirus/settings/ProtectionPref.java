package com.jallaren.antivirus.settings;

/**
 * Protection keys; the names are the stored keys, and float window x and y are saved separately.
 */
public enum  ProtectionPref //生成字符串同名的枚举成员
{

        account_protection, // 账号保护
        financial_security_protection, // 支付安全保护
        prevent_eavesdropping_protection, // 防偷窥保护
        auto_update_virusdb_status, // 自动升级病毒库状态
        auto_update_virusdb_only_wifi,
        auto_update_virusdb_success_notify,
        region_show_state, // 区域显示状态
        region_float_window_x, // 区域悬浮窗口坐标
        region_float_window_y,
        protect_float_window_x, // 保护悬浮窗口坐标
        protect_float_window_y,
        isuninstallprotectstrengthenon,		
		p_lib_version,     //病毒库修正的 version之  p_病毒名称 病毒库
		f_lib_version,     //病毒库修正的 version之  f_病毒名称 病毒库
		furls_version;     //病毒库修正的 version之  验证码信息修正库
	
}
