package com.jallaren.antivirus.settings;

/**
 * Cloud scan timing keys; renaming changes the stored key.
 */
public enum CloudScanPref {
    scan_id, // 扫描id
    apn,
    cloud_start_time, // 上报时间
    local_scanning_usetime, // 本地扫描用时
    chain_establish_conn_usetime, // 链接建立用时
    convey_post_usetime, // 传送/post用时
    wait_reply_usetime, // 等待响应用时
    reply_xml_receive_usetime, // 响应xml接收用时
    cloud_status_code, // 终端状态代码
    scan_type, // 扫描方式
    cloud_cancel_tag,
    cloud_end_time, // 结束时间
}
