/*
 * Receives sizes and progress for backup, restore and clear. The three size callbacks share one
 * order: contact, SMS, photo, video and call-log sizes, then net sizes for contact, SMS and call
 * log. Other callbacks give a per-type count and size, a message, a list with a contact size, and
 * the end.
 */
package com.jallaren.androidbackup.cloud2;

import java.util.List;

/**
 * for caculate the size of backup and restore files. 
 */
public interface SizeListener {
    public void onBackupSizes(long conatctSize, long smsSize, long photoSize, long videoSize, long callLogSize, long conatctNetSize, long smsNetSize, long callLogNetSize);
    public void onRestoreSizes(long conatctSize, long smsSize, long photoSize, long videoSize, long callLogSize, long conatctNetSize, long smsNetSize, long callLogNetSize);
    public void onClearSizes(long conatctSize, long smsSize, long photoSize, long videoSize, long callLogSize, long conatctNetSize, long smsNetSize, long callLogNetSize);
    void onCount(int type,long count,long size);
    void onMessage(String account,String message);
    void onList(List items,long contactSize);
    void onFinish();
}
