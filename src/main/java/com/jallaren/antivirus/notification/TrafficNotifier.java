/*
 * Builds and posts the app's status-bar notifications: the ongoing protection notification,
 * anti-harass block alerts, and one-off tips for data-limit, anti-lost, scan, update, dialog and
 * charge events. Most public entry points read two default preferences and pick a variant from
 * them. MeterPref.status_bar (default false) decides whether an ongoing notification is shown.
 * MeterPref.meter_traffic_alert (default true) decides whether that notification carries the
 * data-usage bar or only block counts. The ongoing variants fill a custom RemoteViews layout and
 * choose their tap target from danger state, unread block counts and preferences. The tip methods
 * store a compact date string under a GeneralPref key and use it to limit how often a tip repeats.
 */
package com.jallaren.antivirus.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.jallaren.antivirus.DialogActivity;
import com.jallaren.antivirus.antiharass.sms.AntiHarassHandler;
import com.jallaren.antivirus.antiharass.view.activity.BlockHistoryTabActivity;
import com.jallaren.antivirus.antilost.ui.AntiLostMain;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.AntiharassPref;
import com.jallaren.antivirus.settings.MeterPref;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.TrafficAdjustPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.payment.MultiChargesActivity;
import com.jallaren.antivirus.scan.BatchProcessingVirusDialog;
import com.jallaren.antivirus.scan.ScanResult;
import com.jallaren.antivirus.softsetting.TrafficSetting;
import com.jallaren.antivirus.trafficmonitor.MonthTotalStats;
import com.jallaren.antivirus.ui.NetTrafficActivity;
import com.jallaren.antivirus.ui.TrafficAdjustManualActivity;
import com.jallaren.antivirus.ui.TrafficAlarmDialog;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.virusdbupdate.UpdateDbActivity;
import com.jallaren.datetime.DateUtil;
import com.jallaren.antivirus.services.NotificationHelper;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;

import java.util.Calendar;

/**
 * 流量统计相关通知
 */
public class TrafficNotifier {
	
    /**
     * Builds the ongoing view used when data metering is off. All three usage bars and the usage
     * text are hidden, and an orange switched-off message is shown instead. iconId fills the left
     * image. The block-count area follows the same rules as in createTrafficView, but the SMS
     * count is checked before the call count.
     */
    private static RemoteViews createBlockCountView(Context context, int callCount, int smsCount, int iconId) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.status_bar_notification);
        contentView.setViewVisibility(R.id.green_traffic_bar_layout, View.GONE);
        contentView.setViewVisibility(R.id.orange_traffic_bar_layout, View.GONE);
        contentView.setViewVisibility(R.id.red_traffic_bar_layout, View.GONE);
        contentView.setViewVisibility(R.id.text_traffic_used, View.GONE);
        contentView.setViewVisibility(R.id.text_traffic_off, View.VISIBLE);
        contentView.setImageViewResource(R.id.image_notification_icon, iconId);
        contentView.setTextViewText(R.id.text_notification_title, context.getString(R.string.traffic_notify_title_protecting));
        contentView.setTextViewText(R.id.text_traffic_off, context.getString(R.string.meter_gprs_remain_switch_on_false));
        contentView.setTextColor(R.id.text_traffic_off, Color.rgb(0xff, 0x55, 0x00));
        
        // The block areas are made INVISIBLE rather than GONE, so the layout keeps their space
        // while hiding them.
        if(!isAntiharassEnabled(context)){
        	contentView.setViewVisibility(R.id.layout_block_sms, View.INVISIBLE);
            contentView.setViewVisibility(R.id.layout_block_calls, View.INVISIBLE);
        }else{
        	contentView.setViewVisibility(R.id.layout_block_sms, View.VISIBLE);
            contentView.setViewVisibility(R.id.layout_block_calls, View.VISIBLE);
            contentView.setTextViewText(R.id.text_blocked_calls_count, callCount + "");
            contentView.setTextViewText(R.id.text_blocked_sms_count, smsCount + "");
            // Counts above 99 are replaced by "99+" after the plain number is set. For example,
            // 120 blocked SMS show as "99+", while 99 is shown as-is.
            if (smsCount > 99){
            	contentView.setTextViewText(R.id.text_blocked_sms_count, "99+");
            }
            if (callCount > 99){
            	contentView.setTextViewText(R.id.text_blocked_calls_count, "99+");
            }
            // A zero count hides the number and shows the separate "none" view instead. The two
            // views are always toggled as a pair, so exactly one of them is visible.
            if (smsCount > 0) {
                contentView.setViewVisibility(R.id.text_blocked_sms_count_none, View.GONE);
                contentView.setViewVisibility(R.id.text_blocked_sms_count, View.VISIBLE);
            } else {
                contentView.setViewVisibility(R.id.text_blocked_sms_count_none, View.VISIBLE);
                contentView.setViewVisibility(R.id.text_blocked_sms_count, View.GONE);
            }
            if (callCount > 0) {
                contentView.setViewVisibility(R.id.text_blocked_calls_count_none, View.GONE);
                contentView.setViewVisibility(R.id.text_blocked_calls_count, View.VISIBLE);
            } else {
                contentView.setViewVisibility(R.id.text_blocked_calls_count_none, View.VISIBLE);
                contentView.setViewVisibility(R.id.text_blocked_calls_count, View.GONE);
            }
        }
        
        return contentView;
    }
    
    /**
     * @param todayUsed 已用流量
     * @param totalUsed 流量上限
     * @param days 天数
     * @param iconSetId 状态栏图片id
     */
    private static RemoteViews createTrafficView(Context context, long todayUsed, long totalUsed, int days, int smsCount, int callCount, int iconSetId) {
        // Builds the ongoing view with the data-usage bar. The bar colour, progress and text come
        // from todayUsed against totalUsed. The title turns red when any danger flag is set, and
        // the block counts are shown when anti-harass is on.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.status_bar_notification);
        
        // A negative argument means "not supplied": used bytes then come from this month's mobile
        // uplink plus downlink totals, and are 0 if no stats exist.
        if( todayUsed < 0){
			MonthTotalStats stats = AntivirusHelper.getTrafficUsage(context);
			if(stats!=null){
				todayUsed = stats.uplinkMobileSize + stats.downlinkMobileSize;
			} else {
				todayUsed = 0;
			}
		}
		// A negative limit is taken from the stored traffic limit in TrafficSetting.
		if(totalUsed < 0){
			totalUsed = TrafficSetting.getTrafficLimit(context);
		}
		if (days < 0 || days > 31) {
			AntivirusHelper.getRemainingTrafficDays(context, false);
		}

        // Any one of these three sources switches the title to the red in-danger text further
        // down. The two scan checks are reduced to 0 or 1.
        boolean isIconSet = AppSettings.getNotificationIconState(context);
        int dangerousAppsCount = AntivirusHelper.hasInstalledDangerousApp(context)?1:0;
        int dangerousFilesCount = AntivirusHelper.hasDangerFileOnDisk(context)?1:0;
        double percentage = 0;
        
        // totalValue starts at 100 so that a zero or negative limit skips the ratio below. The
        // green branch then catches the zero-limit case through its totalValue==100 &&
        // totalUsed==0 test.
        long totalValue = 100;
        boolean isFull = false;
        // Example: 300 MB used of a 500 MB limit gives percentage 0.6, totalValue 60 and isFull
        // false. 450 MB of 500 MB gives 0.9, totalValue 90 and isFull true. todayUsed/1024/1024 is
        // long division, so used bytes are floored to whole MB before being compared.
        if (totalUsed > 0) {
			percentage = todayUsed * 1.0 / totalUsed;
			isFull = todayUsed / 1024 / 1024 / (totalUsed / 1024.0 / 1024.0) >= 0.9;
			totalValue = (int)(percentage * 100.0);
		}
        
        contentView.setViewVisibility(R.id.text_traffic_off, View.GONE);
        contentView.setViewVisibility(R.id.text_traffic_used, View.VISIBLE);
        // The block-count area follows the same rules as in createBlockCountView: hidden when
        // anti-harass is off, capped at "99+", and replaced by the "none" view at zero.
        if(!isAntiharassEnabled(context)){
        	contentView.setViewVisibility(R.id.layout_block_sms, View.INVISIBLE);
            contentView.setViewVisibility(R.id.layout_block_calls, View.INVISIBLE);
        }else{
    		contentView.setViewVisibility(R.id.layout_block_sms, View.VISIBLE);
            contentView.setViewVisibility(R.id.layout_block_calls, View.VISIBLE);
            contentView.setTextViewText(R.id.text_blocked_calls_count, callCount + "");
            contentView.setTextViewText(R.id.text_blocked_sms_count, smsCount + "");
            if (smsCount > 99){
            	contentView.setTextViewText(R.id.text_blocked_sms_count, "99+");
            }
            if (callCount > 99){
            	contentView.setTextViewText(R.id.text_blocked_calls_count, "99+");
            }
            if (callCount > 0) {
                contentView.setViewVisibility(R.id.text_blocked_calls_count_none, View.GONE);
                contentView.setViewVisibility(R.id.text_blocked_calls_count, View.VISIBLE);
            } else {
                contentView.setViewVisibility(R.id.text_blocked_calls_count_none, View.VISIBLE);
                contentView.setViewVisibility(R.id.text_blocked_calls_count, View.GONE);
            }
            if (smsCount > 0) {
                contentView.setViewVisibility(R.id.text_blocked_sms_count_none, View.GONE);
                contentView.setViewVisibility(R.id.text_blocked_sms_count, View.VISIBLE);
            } else {
                contentView.setViewVisibility(R.id.text_blocked_sms_count_none, View.VISIBLE);
                contentView.setViewVisibility(R.id.text_blocked_sms_count, View.GONE);
            }
        }
        
        // Exactly one bar layout is made visible. Below 70% the green bar shows, 70–89% the orange
        // bar, and 90% or more the red bar. Example: totalValue 85 shows orange.
        if (totalValue < 70 || (totalValue==100 && totalUsed==0)) {
        	contentView.setViewVisibility(R.id.green_traffic_bar_layout, View.VISIBLE);
        	contentView.setViewVisibility(R.id.orange_traffic_bar_layout, View.GONE);
        	contentView.setViewVisibility(R.id.red_traffic_bar_layout, View.GONE);
			
		} else if (totalValue < 90) {
			contentView.setViewVisibility(R.id.green_traffic_bar_layout, View.GONE);
        	contentView.setViewVisibility(R.id.orange_traffic_bar_layout, View.VISIBLE);
        	contentView.setViewVisibility(R.id.red_traffic_bar_layout, View.GONE);
			
		} else {
			contentView.setViewVisibility(R.id.green_traffic_bar_layout, View.GONE);
        	contentView.setViewVisibility(R.id.orange_traffic_bar_layout, View.GONE);
        	contentView.setViewVisibility(R.id.red_traffic_bar_layout, View.VISIBLE);
		}
        
        if (isIconSet || dangerousAppsCount > 0 || dangerousFilesCount > 0) {
            contentView.setTextColor(R.id.text_notification_title, context.getResources().getColor(R.color.nq_color_red));
            contentView.setTextViewText(R.id.text_notification_title, context.getString(R.string.traffic_notify_title_in_danger));
        } else {
        	contentView.setTextColor(R.id.text_notification_title, context.getResources().getColor(R.color.nq_color_text_title));
        	contentView.setTextViewText(R.id.text_notification_title, context.getString(R.string.traffic_notify_title_protecting));
        }
        
        // 用量不足1%时仍显示一小段进度
        if (todayUsed > 0 && totalValue < 1 && totalUsed!=0) {
        	// Example: 2 MB used of a 1 GB limit gives totalValue 0, but because todayUsed > 0 the
        	// bars are set to 2 of 100 so that some progress shows. All three bars receive the
        	// same value, since only one of them is visible.
        	contentView.setProgressBar(R.id.green_traffic_bar, 100, 2, false);
            contentView.setProgressBar(R.id.orange_traffic_bar, 100, 2, false);
            contentView.setProgressBar(R.id.red_traffic_bar, 100, 2, false);
		} else {
			contentView.setProgressBar(R.id.green_traffic_bar, 100, (int)totalValue, false);
	        contentView.setProgressBar(R.id.orange_traffic_bar, 100, (int)totalValue, false);
	        contentView.setProgressBar(R.id.red_traffic_bar, 100, (int)totalValue, false);
		}
        
        // The usage text reads "used X/" followed by either the formatted limit or the no-limit
        // string when totalUsed is 0.
        String restText = context.getString(R.string.flow_used, FileSizeFormatter.formatSize(todayUsed)) + "/";
		if (totalUsed == 0) {
			restText += context.getString(R.string.traffic_no_limit);
		} else {
			restText += FileSizeFormatter.formatSize(totalUsed);
		}
        
		contentView.setTextViewText(R.id.text_traffic_used, restText);
        
        if(isFull){
        	contentView.setTextColor(R.id.text_traffic_used, 0xffffffff);
        } else {
        	contentView.setTextColor(R.id.text_traffic_used, 0xffffffff);
		}
        contentView.setImageViewResource(R.id.image_notification_icon, iconSetId);
		// If the limit-set flag in the traffic preferences is false, the usage text set above is
		// replaced by a "limit not set" prompt.
		PreferenceStore adjustPrefs = PrefsManager.getInstance(context).trafficPrefs;
		boolean adjusted = adjustPrefs.getBoolean(TrafficAdjustPref.traffic_adjust_limit_been_set, false);
		if (!adjusted) {
			contentView.setTextViewText(R.id.text_traffic_used, context.getString(R.string.traffic_limit_not_set));
		}
		else{
			contentView.setTextViewText(R.id.text_traffic_used, restText);
		}
		
        return contentView;
    }
    /**
     * Passes 10, the same number the block notifications below pass to NotificationHelper.
     */
    public static void cancelNotification(Context context) {
        NotificationHelper.cancelNotification(context, 10);
    }

    /**
     * The block counts are used only for a standalone block notification. Both traffic variants
     * re-read the unread counts themselves. With status_bar on, the block state goes into the
     * ongoing notification: the usage bar if the traffic alert is on, the status view otherwise.
     * With status_bar off, a separate auto-cancel block notification is posted.
     */
    public static void notifyBlocked(Context context, final int smsCount, final int callCount) {
    	
    	PreferenceStore store = PrefsManager.getInstance(context).defaultPrefs;
    	boolean meterTrafficAlert = store.getBoolean(MeterPref.status_bar, false);
    	boolean meterTrafficAlertSet = store.getBoolean(MeterPref.meter_traffic_alert, true);
    	if (meterTrafficAlertSet) {
    		if (meterTrafficAlert) {
    			showTrafficNotification(context, null, -1, -1, -1, true);
    		}else {
    			showBlockNotification(context, smsCount, callCount);
    		}
		}else {
			if (meterTrafficAlert) {
				showTrafficStatusNotification(context);
			}else {
				showBlockNotification(context, smsCount, callCount);
			}
		}
    }

    /**
     * Routes the same way as notifyBlocked. The difference is that the standalone path uses
     * showBlockNotificationDetail, which adds the single-cheat-call text and its
     * lastBlockedNumber.
     */
    public static void notifyBlockedCall(Context context, final int smsCount, final int callCount, boolean isBlockLastOne, String lastBlockedNumber) {
    	PreferenceStore store = PrefsManager.getInstance(context).defaultPrefs;
    	boolean meterTrafficAlert = store.getBoolean(MeterPref.status_bar, false);
    	boolean meterTrafficAlertSet = store.getBoolean(MeterPref.meter_traffic_alert, true);
    	if (meterTrafficAlertSet) {
    		if (meterTrafficAlert) {
    			showTrafficNotification(context, null, -1, -1, -1, true);
    		}else {
    			showBlockNotificationDetail(context, smsCount, callCount, isBlockLastOne, lastBlockedNumber);
    		}
		}else {
			if (meterTrafficAlert) {
				showTrafficStatusNotification(context);
			}else {
				showBlockNotificationDetail(context, smsCount, callCount, isBlockLastOne, lastBlockedNumber);
			}
		}
    }

    /**
     * Passes the caller's usage figures through to the usage bar. A negative value in todayUsed or
     * totalUsed makes createTrafficView load that figure itself. Nothing is posted while
     * status_bar is off.
     */
    public static void updateTrafficNotification(Context context, long todayUsed, long totalUsed, int days) {
    	if (AppSettings.getNotificationTitle(context) == null) {
    		context.getString(R.string.app_name);
    	}
    	PreferenceStore store = PrefsManager.getInstance(context).defaultPrefs;
    	boolean meterTrafficAlert = store.getBoolean(MeterPref.status_bar, false);
    	if (store.getBoolean(MeterPref.meter_traffic_alert, true)) {
    		if (meterTrafficAlert) {
				showTrafficNotification(context, null, todayUsed, totalUsed, days, false);
			}
    	} else {
    		if (meterTrafficAlert) {
    			showTrafficStatusNotification(context);
    		}
    	}
    }
    /**
     * Posts the ongoing notification with the usage bar. A non-null intent is used as the tap
     * target and has its flags, category and class rewritten here. The intent is also stored in
     * AppConstants2.launchIntent, even when it is null.
     */
    private static void showTrafficNotification( Context context,
			Intent intent, long todayUsed, long totalUsed, int days,
			boolean meterTrafficAlert) {
		AppConstants2.launchIntent = intent;
		
		// The stored title becomes the ticker text, and the app name is used when no title has
		// been saved.
		String notificationTitle = AppSettings.getNotificationTitle(context);
		if (notificationTitle == null) {
			notificationTitle = context.getString(R.string.app_name);
		}
        boolean isIconSet = AppSettings.getNotificationIconState(context);
		boolean hasInstalledDangerousApp = AntivirusHelper.hasInstalledDangerousApp(context);
        boolean hasDangerFileOnDisk = AntivirusHelper.hasDangerFileOnDisk(context);
        AntiHarassHandler blackListDao = AntiHarassHandler.getInstance(context);
        // Both unread counts (read flag 0) come from the anti-harass handler; they decide the block
        // icon, the target tab and the counts in the custom view.
        int smsCount = blackListDao.countSmsByRead(0);
        int callCount = blackListDao.countCallsByRead(0);
        int onIcon;
        int statusIconId;
        
		// When no danger flag is set, the shade icon shows the block variant if any unread SMS or
		// call exists, and the normal variant otherwise. Any danger flag selects the danger icons.
		if (!isIconSet && !hasInstalledDangerousApp && !hasDangerFileOnDisk) {
			onIcon = (smsCount>0 || callCount>0) ? 
					R.drawable.icon_notification_block : R.drawable.icon_notification_normal;
			statusIconId = R.drawable.icon_status_bar_normal;
		} else {
			onIcon = R.drawable.icon_notification_danger;
			statusIconId = R.drawable.icon_status_bar_danger;
		}
				
        Intent mainIntent = intent;
        if (mainIntent == null) {
            mainIntent = new Intent(Intent.ACTION_MAIN);
        }
        // Each setFlags call replaces the whole flag set, so after the call before getActivity the
        // intent carries only FLAG_ACTIVITY_SINGLE_TOP.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Tap target order: any danger flag opens BatchProcessingVirusDialog. Otherwise unread
        // blocks, with anti-harass on, open BlockHistoryTabActivity. Failing that, the traffic
        // switch_on preference (default true) picks NetTrafficActivity, and SlidePanel is the last
        // resort.
        if (!isIconSet && !hasInstalledDangerousApp && !hasDangerFileOnDisk) {
        	if (isAntiharassEnabled(context) && (smsCount > 0 || callCount > 0)) {
        		mainIntent.setClass(context, BlockHistoryTabActivity.class);
                // The SMS tab (1) is chosen only when there are SMS and no calls. Mixed counts or
                // calls only open tab 0. Example: 3 SMS and 0 calls open tab 1, while 3 SMS and 1
                // call open tab 0.
                if (smsCount > 0 && callCount <= 0) {
                    mainIntent.putExtra("tab_default", 1);
                } else {
                    mainIntent.putExtra("tab_default", 0);
                }
                mainIntent.putExtra("block_notification", true);
        	} 
        	else if (PrefsManager.getInstance(context).trafficPrefs.getBoolean(TrafficAdjustPref.switch_on, true)) {
				mainIntent.setClass(context, NetTrafficActivity.class);
			} else {
				mainIntent.setClass(context, SlidePanel.class);
			}
        }else{
        	   mainIntent.setClass(context, BatchProcessingVirusDialog.class);
        }
        
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means any other PendingIntent.getActivity in
        // this class with code 0 and a matching intent reuses the same PendingIntent and has its
        // extras updated.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        RemoteViews contentView = createTrafficView(context, todayUsed, totalUsed, days, smsCount, callCount, statusIconId);
        
        // The notification is built with statusIconId, then icon is set to onIcon. statusIconId is
        // also passed into the custom view's image.
        Notification notification = new Notification(statusIconId, null, System.currentTimeMillis());  
        notification.setLatestEventInfo(context, null, null, contentIntent);  
        notification.tickerText = notificationTitle;  
        notification.icon = onIcon;  
        // The ongoing and no-clear flags keep this notification in the shade until it is replaced
        // or cancelled in code.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        
        NotificationHelper.notify(context, notification, 2);
    }
	
	/**
	 * Saves the danger state and title before posting, because showTrafficNotification and
	 * showTrafficStatusNotification read both back through AppSettings. Reversing the order would
	 * show the previous values. The preference routing is the same as updateTrafficNotification,
	 * with the usage values left for createTrafficView to load.
	 */
	public static void setTrafficIntentAndNotify(Context context,
			Intent intentTraffic, String strTitle, boolean hasInstalledDangerousApp) {
		PreferenceStore store = PrefsManager.getInstance(context).defaultPrefs;
    	boolean meterTrafficAlert = store.getBoolean(MeterPref.status_bar, false);
    	boolean isAlertOpened = store.getBoolean(MeterPref.meter_traffic_alert, true);
    	AppSettings.setNotificationIconState(context, hasInstalledDangerousApp);
		AppSettings.setNotificationTitle(context, strTitle);
		if (isAlertOpened) {
			if (meterTrafficAlert) {
				showTrafficNotification(context, intentTraffic, -1, -1, -1, true);
			}
		}else {
			if (meterTrafficAlert) {
				showTrafficStatusNotification(context);
			}
		}
	}
	/**
	 * Posts an auto-cancel notification that opens AntiLostMain, passing 11 to NotificationHelper.
	 * The ticker joins title and content with no separator.
	 */
	public static void showAntiLostNotification(Context context, String title, String content){
		Intent intent = new Intent(context, AntiLostMain.class);
		Notification notification = new Notification(R.drawable.icon_alert_notemsg,
				title + content, System.currentTimeMillis());
		NotificationHelper.notify(notification, context, intent, title, content, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT), Notification.FLAG_AUTO_CANCEL, 11);
	}

	/**
	 * Only AppConstants2.codeThreeAlt, which opens ScanResult, and AppConstants2.codeFive, which
	 * opens UpdateDbActivity, build an intent. So showWhat must be one of these two. The title,
	 * message and showWhat code are passed as extras for the opened screen.
	 */
	public static void showScanOrUpdateNotification(Context context, String title, String content, int iconId, int notificationId, int showWhat) {
		Intent intent = null;
		if (showWhat == AppConstants2.codeThreeAlt) {
			intent = new Intent(context, ScanResult.class);
			intent.putExtra(LogEvents.KEY_EXTRA, LogEvents.VALUE_EXTRA);
		} else if(showWhat == AppConstants2.codeFive){
			intent = new Intent(context, UpdateDbActivity.class);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("title", title);
		intent.putExtra("message", content);
		intent.putExtra("showWhat", showWhat);
		
		NotificationHelper.notifyWithIntent(context, intent, title, content, iconId, notificationId);
	}
	
	/**
	 * Opens DialogActivity with the ticker as dialog title, plus the message, notification number
	 * and dialog type as extras. An empty or null content is replaced by the "view now" string.
	 */
	public static void showDialogNotification(Context context, String ticker,
			String content, String message, int icon, int notificationID,
			int dialogType) {

		Intent intent = new Intent(context, DialogActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("dialogtitle", ticker);
		intent.putExtra("dialogmessage", message);
		intent.putExtra("notificationID", notificationID);
		intent.putExtra("dialogType", dialogType);
		if (TextUtils.isEmpty(content)) {
			content = context.getString(R.string.notification_desc_viewnow);
		}
		NotificationHelper.notifyWithPendingIntent(
				context,
				ticker,
				content,
				notificationID,
				icon,
				PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT), Notification.FLAG_AUTO_CANCEL);
	}

	/**
	 * Shows the month-over tip at most once per calendar day, passing 3 to NotificationHelper.
	 * Returns whether the tip was shown.
	 */
	public static boolean notifyMonthOverTip(Context context, int overDays) {

		boolean tipout;
		Calendar last = Calendar.getInstance();
		Calendar current = Calendar.getInstance();
		String lastTipOutStr = AppSettings.getString(context, GeneralPref.last_month_over_tip_time);
		// Only a 12-character stored value is parsed: characters 0–3 give the year, 4–5 the month
		// (minus 1 for Calendar's zero-based month) and 6–7 the day. Any other length counts as
		// never shown.
		if (lastTipOutStr != null && lastTipOutStr.length() == 12) {
			last.set(Integer.valueOf(lastTipOutStr.substring(0, 4)),
					Integer.valueOf(lastTipOutStr.substring(4, 6)) - 1,
					Integer.valueOf(lastTipOutStr.substring(6, 8)));
			// set(y, m, d) keeps the current time of day, so the gap is a whole number of days.
			// Example: a value stored yesterday gives 86,400,000 ms, which is 1 day, so the tip
			// shows. The same date gives 0, so it does not.
			int tipOutTime = (int) ((current.getTimeInMillis() - last
					.getTimeInMillis()) / (1000 * 60 * 60 * 24));
			tipout = tipOutTime >= 1;
		} else {
			tipout = true;
		}
		if (tipout) {
			// The current time is stored before the notification is posted, which starts the
			// one-day wait from now.
			AppSettings.setStringSetting(context,
					GeneralPref.last_month_over_tip_time,
					DateUtil.toCompactDateTime(current));
			Intent intent = new Intent();
			intent.setClass(context, NetTrafficActivity.class);
			NotificationHelper.notifyWithIntent(context, intent, 
					context.getString(R.string.app_name), 
					context.getString(R.string.traffic_month_over_tip, overDays), 
					R.drawable.icon_alert_notemsg, 
					3);
		}
		
		return tipout;
	
	}

	/**
	 * Shows the over-limit tip, passing 3 to NotificationHelper, when
	 * TrafficAdjustPref.over_notify is on and the daily gate below allows it. Returns whether the
	 * tip was shown. While over_notify is off it always returns false and stores nothing.
	 */
	public static boolean notifyOverLimit(Context context, PreferenceStore preferenceStore){

		boolean tipout ;
		Calendar last = Calendar.getInstance();
		Calendar current = Calendar.getInstance();
		String lastTipOutStr = AppSettings.getString(context, GeneralPref.last_over_limit_tip_time);
		boolean thisMonth = preferenceStore.getBoolean(TrafficAdjustPref.over_notify_this_month, true);
		boolean over_notify = preferenceStore.getBoolean(TrafficAdjustPref.over_notify, true);
		if (over_notify) {
			if (lastTipOutStr != null && lastTipOutStr.length() == 12) {
				last.set(Integer.valueOf(lastTipOutStr.substring(0, 4)),
						Integer.valueOf(lastTipOutStr.substring(4, 6)) - 1,
						Integer.valueOf(lastTipOutStr.substring(6, 8)));
				int tipOutTime = (int) ((current.getTimeInMillis() - last
						.getTimeInMillis()) / (1000 * 60 * 60 * 24));
				tipout = tipOutTime >= 1;
				
				// When over_notify_this_month is false, a tip already given in the current cycle
				// is held back. The cycle starts after day traffic_adjust_interval (default 0).
				// Example with interval 15: in the same month, a last tip on the 20th blocks a
				// tip. In the following month, a last tip on the 20th still blocks a tip up to the
				// 15th. Each allowed case sets the flag back to true.
				if(!thisMonth){
					PreferenceStore preferences = PrefsManager.getInstance(context).trafficPrefs;
					int balanceDay = preferences.getInt(TrafficAdjustPref.traffic_adjust_interval, 0);

					int lastTipOutDay = last.get(Calendar.DAY_OF_MONTH);
					int lastMonth = last.get(Calendar.MONTH);
					int currentMonth = current.get(Calendar.MONTH);
					int currentDay = current.get(Calendar.DAY_OF_MONTH);
					
					if(currentMonth == lastMonth){
						if (lastTipOutDay > balanceDay) {
							tipout = false;
						} else {
							preferenceStore.setBoolean(TrafficAdjustPref.over_notify_this_month, true);
						}
					}else if(currentMonth - lastMonth == 1){
						if (currentDay <= balanceDay && lastTipOutDay > balanceDay) {
							tipout = false;
						} else {
							preferenceStore.setBoolean(TrafficAdjustPref.over_notify_this_month, true);
						}
					} else {
						preferenceStore.setBoolean(TrafficAdjustPref.over_notify_this_month, true);
					}
					
				}

			} else {
				tipout = true;
			}
			if (tipout) {
				// The stored time, the tip and the three log calls all happen only when tipout is
				// true.
				AppSettings.setStringSetting(context,
						GeneralPref.last_over_limit_tip_time,
						DateUtil.toCompactDateTime(current));
				Intent intent = new Intent();
				intent.putExtra(LogEvents.KEY_EXTRA, LogEvents.VALUE_EXTRA);
				intent.setClass(context, TrafficAlarmDialog.class);
				NotificationHelper.notifyWithIntent(context, intent, context.getString(R.string.meter_traffic_alert_above), 
						context.getString(R.string.traffic_over_limit_tip_detail), 
						R.drawable.icon_alert_notemsg, 
						3);
				LogEvents.record(LogEvents.CATEGORY, LogEvents.ACTION_TIP);
				LogUtil.log(LogEvents.CATEGORY, LogEvents.ACTION_TIP);
				ActivityHolder.showMessage(context, LogEvents.CATEGORY, LogEvents.ACTION_TIP);
			}
		} else {
			tipout = false;
		}

		return tipout;
	
	}

	/**
	 * Shows the remaining-limit tip when over_notify is on and the current time has reached the
	 * stored next-reminder date. Returns whether the tip was shown.
	 */
	public static boolean notifyLeftLimit(Context context, PreferenceStore preferenceStore, long todayUsed){
	
		boolean tipout ;
		boolean over_notify = preferenceStore.getBoolean(TrafficAdjustPref.over_notify, true);
		if (over_notify) {
			Calendar last = Calendar.getInstance();
			Calendar current = Calendar.getInstance();
			String lastTipOutStr = AppSettings.getString(context, GeneralPref.last_left_limit_tip_time);
			if (lastTipOutStr != null && lastTipOutStr.length() == 12) {
				last.set(Integer.valueOf(lastTipOutStr.substring(0, 4)),
						Integer.valueOf(lastTipOutStr.substring(4, 6)) - 1,
						Integer.valueOf(lastTipOutStr.substring(6, 8)));
				tipout = current.getTimeInMillis() >= last.getTimeInMillis(); //当前时间不早于记录的下次提醒时间
			} else {
				tipout = true;
			}
			if (tipout) {
				// The next reminder date is set to balance_day (default 1) of next month at 00:00.
				// Calendar rolls a month past December into January of the next year, so this tip
				// repeats at most once per billing cycle.
				int balanceDay = preferenceStore.getInt(TrafficAdjustPref.balance_day, 1);
				Calendar calendar = Calendar.getInstance();
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, balanceDay, 0, 0);
				AppSettings.setStringSetting(context,
						GeneralPref.last_left_limit_tip_time,
						DateUtil.toCompactDateTime(calendar));
				Intent intent = new Intent();
				intent.putExtra(LogEvents.KEY_EXTRA, LogEvents.VALUE_EXTRA);
				
				boolean traffic_need_adjust_manual = preferenceStore.getBoolean(TrafficAdjustPref.traffic_need_adjust_manual, false);
				boolean traffic_notification_first_run = preferenceStore.getBoolean(TrafficAdjustPref.traffic_notification_first_run, true);
				
				// The manual-adjust reminder opens TrafficAdjustManualActivity only once, because
				// its first-run flag is cleared before posting. Later calls, or calls without the
				// manual-adjust flag, show the usage tip that opens NetTrafficActivity.
				if (traffic_need_adjust_manual && traffic_notification_first_run) {
					preferenceStore.setBoolean(TrafficAdjustPref.traffic_notification_first_run, false);
					
					intent.setClass(context, TrafficAdjustManualActivity.class);
					NotificationHelper.notifyWithIntent(context, intent, context.getString(R.string.meter_traffic_setting_remind), 
							context.getString(R.string.meter_traffic_setting_remind_tip), 
							R.drawable.icon_alert_notemsg, 
							3);
				} else {
					intent.setClass(context, NetTrafficActivity.class);
					// todayUsed is converted to whole MB by long division. Example: 5,242,880
					// bytes gives 5.
					NotificationHelper.notifyWithIntent(context, intent, context.getString(R.string.meter_traffic_alert_above), 
							context.getString(R.string.traffic_left_limit_tip, (int) ((todayUsed/1024L)/1024L)), 
							R.drawable.icon_alert_notemsg, 
							3);
				}
				LogEvents.record(LogEvents.CATEGORY, LogEvents.ACTION_TIP);
				LogUtil.log(LogEvents.CATEGORY, LogEvents.ACTION_TIP);
				ActivityHolder.showMessage(context, LogEvents.CATEGORY, LogEvents.ACTION_TIP);
			}
		} else {
			tipout = false;
		}

		return tipout;
	
	}

	/**
	 * Re-reads the unread SMS and call counts (read flag 0) and posts them only when status_bar is
	 * on. notifyBlocked, called from here, then takes one of its ongoing-notification branches.
	 */
	public static void updateBlockNotification(Context context) {
		PrefsManager pm = PrefsManager.getInstance(context);
		PreferenceStore store = pm.defaultPrefs;
		
		AntiHarassHandler blackListDao = AntiHarassHandler.getInstance(context);
    	boolean meterTrafficAlert = store.getBoolean(MeterPref.status_bar, false);
        int smsCount = blackListDao.countSmsByRead(0);
        int callCount = blackListDao.countCallsByRead(0);
        if (meterTrafficAlert) {
        	notifyBlocked(context, smsCount, callCount);
		}
		
	}
	
	/**
	 * Posts an auto-cancel block summary that opens BlockHistoryTabActivity, passing 10 to
	 * NotificationHelper. The text picks calls-and-SMS, calls-only or SMS-only wording. With both
	 * counts at 0 the text stays empty and no tab_default extra is added.
	 */
	private static void showBlockNotification(Context context, int smsCount, int callCount) {   
        
        // 定义Notification的各种属性   
        Intent intent = new Intent(context, BlockHistoryTabActivity.class);  
        int titleId = R.string.antiharass_notification_title;
        String notificationText ="";  
        
        if (smsCount > 0 && callCount > 0) {
			// The SMS count is passed before the call count into this combined string.
			notificationText = context.getString(R.string.antiharass_notification_content_block_calls_sms, smsCount, callCount);
			intent.putExtra("tab_default", 0);
		} else if (callCount > 0 && smsCount <= 0) {
			notificationText = context.getString(R.string.antiharass_notification_content_block_calls, callCount);
			intent.putExtra("tab_default", 0);
		}else if (callCount <= 0 && smsCount > 0) {
			notificationText = context.getString(R.string.antiharass_notification_content_block_sms, smsCount);
			intent.putExtra("tab_default", 1);
		}
        
        intent.putExtra("block_notification", true);
        
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  

        // The ticker is the title string followed directly by the content text.
        Notification notification = new Notification(R.drawable.icon_notification_block, 
        		context.getString(titleId) + notificationText, System.currentTimeMillis());

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
        NotificationHelper.notify(notification, context, intent, context.getString(titleId), notificationText, contentIntent, Notification.FLAG_AUTO_CANCEL, 10);
    }
    
    /**
     * Same as showBlockNotification except for one case. When the only unread item is one call and
     * isBlockLastOne is set, it shows the cheat-call title, the blocked number and, where found,
     * its location. It also records a cheat-call event.
     */
    private static void showBlockNotificationDetail(Context context, int smsCount, int callCount, boolean isBlockLastOne, String lastBlockedNumber) {   
        
        // 定义Notification的各种属性   
        Intent intent = new Intent(context, BlockHistoryTabActivity.class);  
        String notificationText ="";  
        String tickerText ="";
        
        if (callCount == 1 && smsCount == 0 && isBlockLastOne) {
			String phoneLocation = AntiHarassHandler.getInstance(context).getPhoneLocation(lastBlockedNumber);
			if (TextUtils.isEmpty(phoneLocation)) {
				notificationText = context.getString(R.string.antiharass_notification_content_block_one_cheatcall_no_location, lastBlockedNumber);
	        }
	        else{
	        	// A space is appended to the location so it sits apart from the number in the
	        	// formatted text.
	        	notificationText = context.getString(R.string.antiharass_notification_content_block_one_cheatcall, phoneLocation+" ", lastBlockedNumber);
	        }
			tickerText = context.getString(R.string.antiharass_notification_CheatCall_title);
			intent.putExtra("tab_default", 0);
			intent.putExtra(LogEvents.KEY_EXTRA, LogEvents.VALUE_EXTRA);
			LogUtil.log(LogEvents.CATEGORY, LogEvents.ACTION_CHEAT);
			ActivityHolder.showMessage(context, LogEvents.CATEGORY, LogEvents.ACTION_CHEAT);
		}else {
			tickerText = context.getString(R.string.antiharass_notification_title);
			if (smsCount > 0 && callCount > 0) {
				notificationText = context.getString(R.string.antiharass_notification_content_block_calls_sms, smsCount, callCount);
				intent.putExtra("tab_default", 0);
			} else if (callCount > 0 && smsCount <= 0) {
				notificationText = context.getString(R.string.antiharass_notification_content_block_calls, callCount);
				intent.putExtra("tab_default", 0);
			}else if (callCount <= 0 && smsCount > 0) {
				notificationText = context.getString(R.string.antiharass_notification_content_block_sms, smsCount);
				intent.putExtra("tab_default", 1);
			}
		}
        
        intent.putExtra("block_notification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  

        Notification notification = new Notification(R.drawable.icon_notification_block, 
        		tickerText + notificationText, System.currentTimeMillis());

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
        NotificationHelper.notify(notification, context, intent, tickerText, notificationText, contentIntent, Notification.FLAG_AUTO_CANCEL, 10);
    }
    

	/**
	 * Saves the danger state and title, then posts the usage-bar notification whenever status_bar
	 * is on. Unlike setTrafficIntentAndNotify, it does not check meter_traffic_alert.
	 */
	public static void setTrafficIntentOnly(Context context,
			Intent intentTraffic, String strTitle, boolean hasInstalledDangerousApp) {
		PrefsManager pm = PrefsManager.getInstance(context);
		PreferenceStore store = pm.defaultPrefs;
		
    	boolean meterTrafficAlert = store.getBoolean(MeterPref.status_bar, false);
    	AppSettings.setNotificationIconState(context, hasInstalledDangerousApp);
		AppSettings.setNotificationTitle(context, strTitle);
		if (meterTrafficAlert) {
			showTrafficNotification(context, intentTraffic, -1, -1, -1,false);
		}
	}

	/**
	 * Posts an auto-cancel notification with the stored balance (default 0) formatted into its
	 * custom text. The yellow-bar icon is set both in the constructor and on icon. It opens
	 * MultiChargesActivity with its two boolean extras and passes 15 to NotificationHelper.
	 */
	public static void showMultiChargesNotification(Context ctx) {
    	int balance = AppSettings.getIntSetting(ctx, GeneralPref.notificationBalance, 0);
    	
		String notificationTitle = AppSettings.getNotificationTitle(ctx);
		if (notificationTitle == null) {
			notificationTitle = ctx.getString(R.string.app_name);
		}
    	
    	RemoteViews contentView = new RemoteViews(ctx.getPackageName(), R.layout.appprotocol_notification);
    	String defaultPlan = ctx.getString(R.string.get_integral, balance);
    	contentView.setTextViewText(R.id.textview_notification_text, defaultPlan);
    	
    	Intent intentTraffic = new Intent(ctx, MultiChargesActivity.class);
		intentTraffic.putExtra("isgetnewcharge", true);
		intentTraffic.putExtra("notifcation", true);
		// As in showTrafficNotification, each setFlags call replaces the earlier flags. Only
		// FLAG_ACTIVITY_SINGLE_TOP remains when the PendingIntent is made.
		intentTraffic.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intentTraffic.addCategory(Intent.CATEGORY_LAUNCHER);
		intentTraffic.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intentTraffic.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intentTraffic, PendingIntent.FLAG_UPDATE_CURRENT);
        
        Notification notification = new Notification(R.drawable.icon_notification_yellow_bar, null, System.currentTimeMillis());  
        notification.setLatestEventInfo(ctx, null, null, contentIntent);  
        notification.tickerText = notificationTitle;  
        notification.icon = R.drawable.icon_notification_yellow_bar;  
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentView = contentView;
        notification.contentIntent = contentIntent;
        
        NotificationHelper.notify(ctx, notification, 15);
	}

    
    /**
     * Anti-harass counts as enabled if any of its three switches is on. Each defaults to true, so
     * this returns false only when all three have been stored as false.
     */
    private static boolean isAntiharassEnabled(Context context){
    	PrefsManager pm = PrefsManager.getInstance(context);
    	PreferenceStore prefs = pm.antiharassPrefs;
		return prefs.getBoolean(AntiharassPref.antiharass_enable_blocker,
				true)
				|| prefs.getBoolean(
						AntiharassPref.antiharass_block_prank_call, true)
				|| prefs.getBoolean(AntiharassPref.antiharass_block_spam_sms,
						true);
    }
	/**
	 * Posts the ongoing notification without the usage bar, using the block-count view from
	 * createBlockCountView. The title string read here is replaced in both branches by the danger
	 * or protecting text. The icon choice and tap-target routing match showTrafficNotification,
	 * with ACTION_MAIN always as the base intent.
	 */
	private static void showTrafficStatusNotification(Context context) {
		int onIcon;
		int statusIconId;
		boolean isIconSet = AppSettings.getNotificationIconState(context);
        String restText = AppSettings.getNotificationTitle(context);
        AntiHarassHandler blackListDao = AntiHarassHandler.getInstance(context);
        int smsCount = blackListDao.countSmsByRead(0);
        int callCount = blackListDao.countCallsByRead(0);
        boolean hasInstalledDangerousApp = AntivirusHelper.hasInstalledDangerousApp(context);
        boolean hasDangerFileOnDisk = AntivirusHelper.hasDangerFileOnDisk(context);
        if (isIconSet || hasInstalledDangerousApp || hasDangerFileOnDisk) {
            onIcon = R.drawable.icon_notification_danger;
            statusIconId = R.drawable.icon_status_bar_danger;
            restText = context.getString(R.string.traffic_notify_title_in_danger);
        }else {
            onIcon = (smsCount>0 || callCount>0) ? 
    				R.drawable.icon_notification_block : R.drawable.icon_notification_normal;
    		statusIconId = R.drawable.icon_status_bar_normal;
            restText = context.getString(R.string.traffic_notify_title_protecting);
        }
        
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);  
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    	
        if (!isIconSet && !hasInstalledDangerousApp && !hasDangerFileOnDisk) {
        	if (isAntiharassEnabled(context) && (smsCount > 0 || callCount > 0)) {
        		mainIntent.setClass(context, BlockHistoryTabActivity.class);
                if (smsCount > 0 && callCount <= 0) {
                    mainIntent.putExtra("tab_default", 1);
                } else {
                    mainIntent.putExtra("tab_default", 0);
                }
                mainIntent.putExtra("block_notification", true);
        	} 
        	else if (PrefsManager.getInstance(context).trafficPrefs.getBoolean(TrafficAdjustPref.switch_on, true)) {
				mainIntent.setClass(context, NetTrafficActivity.class);
			} else {
				mainIntent.setClass(context, SlidePanel.class);
			}
        }else{
        	   mainIntent.setClass(context, BatchProcessingVirusDialog.class);
        }
        
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        RemoteViews contentView = createBlockCountView(context, callCount, smsCount, statusIconId);
        // Passes 2, the same number used when posting the usage-bar variant, along with the
        // ongoing and no-clear flags.
        NotificationHelper.notifyCustomView(context, 
        		2, 
        		onIcon, 
        		Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR,
        		contentView, contentIntent);
    }

    
}
