/*
 * Enum naming two vibration-related call settings.
 */
package com.jallaren.antivirus.settings;

public enum VibratePref {
        remote_answer_vibrate, // 远程接听是否震动
        isFirstUseCallOutVibrate // 是否是第一次摇晃手机用拨打最近联系人功能
}
