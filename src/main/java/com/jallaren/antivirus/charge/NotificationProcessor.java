/*
 * On a response, resets the next_freeuserinfocheck_time setting to an empty string. If
 * transactionInfo.pendingList holds anything, it then shows a dialog notification built from the
 * app name and the first entry's token. clearCache is overridden to do nothing.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.blocklist.TokenHolder;
import com.jallaren.antivirus.common.AppConstants2;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.nqmobile.antivirus20.retail.R;

public class NotificationProcessor extends ChargeFlow {
    public NotificationProcessor(BaseActivity _act, Context _ctx) {
        super(_act, _ctx);
    }

    private void sendRequest() {
        AppSettings.setStringSetting(context, GeneralPref.next_freeuserinfocheck_time, "");
        // Only the first pending entry is shown. pendingList has to be non-null here, since size()
        // is called on it directly.
        if (transactionInfo.pendingList.size() > 0) {
            TokenHolder member = (TokenHolder) transactionInfo.pendingList.get(0);
            TrafficNotifier.showDialogNotification(context
                    , context.getString(R.string.app_name), null, member.token
                    , R.drawable.icon_notification_normal, 8, AppConstants2.R);
        }
    }

    @Override
    protected void dispatchResponse() {
        sendRequest();
    }

    @Override
    protected void clearCache(int errCode) {
    }
}
