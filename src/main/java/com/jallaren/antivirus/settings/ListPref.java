/*
 * Enum naming list-refresh, points-mall, record-clearing, template and theme settings.
 */
package com.jallaren.antivirus.settings;

public enum ListPref {

	list_last_refresh_time,
	pointsmall_list_last_refresh_time,
	record_clear_time,
	templete_name,
	theme_name,
	is_nqpointsmall_enable,		
	pointsmall_description,
	pointsmall_entrance_message
	
}
