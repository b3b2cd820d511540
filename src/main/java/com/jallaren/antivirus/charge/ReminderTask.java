/*
 * Turns the status entries of a reply into notifications and log events, then starts an
 * UpdateThread on the basic edition. sendRequest, reached from dispatchResponse, walks statusList
 * in order. Each entry's type picks a message code and a log id; entries of type 40 or 43 are
 * skipped, and only entries with showNotice set are shown and logged. Every shown entry, in either
 * the points-mall branch or the dialog branch, is posted under notification id 7, and that same id
 * is cancelled just before.
 */
package com.jallaren.antivirus.charge;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.blocklist.StatusInfo;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.store.ui.PointsMall;
import com.jallaren.antivirus.update.UpdateThread;
import com.jallaren.antivirus.services.NotificationHelper;
import com.nqmobile.antivirus20.retail.R;

public class ReminderTask extends ChargeFlow
{
    /**
     * Status type codes compared with StatusInfo.type; the points-mall branch in sendRequest tests
     * the literal 46 rather than typePointsMall.
     */
    private final int typeLocalReminder = 40;
    private final int typeRecheck = 41;
    private final int typeDailyScan = 42;
    private final int typeUpdateNotice = 43;
    private final int typeRenewal = 44;
    private final int typeExpiry = 45;
    private final int typePointsMall = 46;
    
	public ReminderTask(BaseActivity a, Context ctx)
	{
		super(a, ctx);
	}

    @Override
    protected void dispatchResponse() {
        sendRequest();
    }
    
	protected void sendRequest() 
	{	
		// Assigned on every path that reaches the notification code, because the skipped types
		// continue before it is read.
		int message; 
		if (transactionInfo.statusList != null)
		{
			int type = 0;
			for (int s = 0; s < transactionInfo.statusList.size(); s++)
			{
				type = ((StatusInfo) transactionInfo.statusList.get(s)).type;
				// these types never raise a notification here
				if (type == typeLocalReminder || type == typeUpdateNotice)
					continue;
				else if (type == typeRecheck)
					message = AppConstants2.codeFour;	
				else if (type == typeDailyScan)
					message = AppConstants2.codeThree;	
				else if (type == typeRenewal)
					message = AppConstants2.codeOne;	
				else if (type == typeExpiry)
					message = AppConstants2.codeSix;	
				else 
				{
					// Any other type, including 46, gets codeZero; for 46 the value is never used,
					// because that branch builds its own notification.
					message = AppConstants2.codeZero;
				}
				StatusInfo statusInfo = (StatusInfo) transactionInfo.statusList.get(s);
				if (statusInfo.showNotice)
				{
					NotificationHelper.cancelNotification(context, 7);
                    // Points-mall entries open PointsMall when tapped, instead of the dialog
                    // notification; FLAG_UPDATE_CURRENT reuses the PendingIntent for request code
                    // 0 and refreshes its extras each time.
                    if (statusInfo.type == 46) {
                        Intent intent = new Intent(context, PointsMall.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("noftifaction", true);
                        PendingIntent cintent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        String text = ((StatusInfo) transactionInfo.statusList.get(s)).content;
                        Notification notification = new Notification(R.drawable.icon_notification_normal, Html.fromHtml(text), System.currentTimeMillis());
                        // Assignment replaces any other flags, leaving only FLAG_AUTO_CANCEL, so
                        // the notification is dismissed once tapped.
                        notification.flags = Notification.FLAG_AUTO_CANCEL;
                        notification.contentIntent = cintent;
                        notification.setLatestEventInfo(context, Html.fromHtml(((StatusInfo) transactionInfo.statusList.get(s)).title),
                                Html.fromHtml(((StatusInfo) transactionInfo.statusList.get(s)).content), cintent);
                        NotificationHelper.notify(context, notification, 7);
                        ActivityHolder.showMessage(context, LogEvents.noticeCategory, "110919");
                        LogUtil.log(LogEvents.noticeCategory, "110919");
                    } else {
					TrafficNotifier.showDialogNotification(
							context,
							((StatusInfo) transactionInfo.statusList.get(s)).title,
							null,
							((StatusInfo) transactionInfo.statusList.get(s)).content,
							R.drawable.icon_notification_normal,
							7, message);
                    }
					
					// The chain below maps type to log id and defaults to scanNotice: 41 gives
					// recheckNotice, 44 renewalNotice and 45 expiryNotice, while 42, 46 or an
					// unknown type keep scanNotice, so a points-mall entry is logged both as
					// 110919 and as scanNotice.
					String messageID = LogEvents.scanNotice;
					if(type == typeRecheck)
					{
						messageID = LogEvents.recheckNotice;
					}
					else if(type == typeRenewal)
					{
						messageID = LogEvents.renewalNotice;
					}
					else if(type == typeExpiry)
					{
						messageID = LogEvents.expiryNotice;
					}
					else if(type == typeDailyScan)
					{
						messageID = LogEvents.scanNotice;
					}
					LogEvents.record(LogEvents.noticeCategory, messageID);
					LogUtil.log(LogEvents.noticeCategory, messageID);
					ActivityHolder.showMessage(context, LogEvents.noticeCategory, messageID);
				}
			}
		}
        // Runs whether statusList was null or not, and whether or not any notice was shown.
        if (AntivirusHelper.isBasicEdition(context)) {
            new UpdateThread(context).start();
        }
	}
	
}
