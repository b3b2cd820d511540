/*
 * Receives the engine's result after a virus database update started by VirusDbUpdater and reacts
 * by the updater's manual flag. A manual update that succeeds posts a notification carrying the
 * stored database version and passes the success event to LogEvents, LogUtil and ActivityHolder,
 * but only if the success-notify preference allows it. A non-manual update that fails sends a
 * message to the updater's handler instead; the other two cases do nothing.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.scan.ScanListener;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.antivirus.services.NotificationHelper;
import com.nqmobile.antivirus20.retail.R;

class VirusDbUpdateCallback implements ScanListener
{
    final VirusDbUpdater updater;
    final Context context;

    VirusDbUpdateCallback(VirusDbUpdater updater, Context context)
    {
        super();
        this.updater = updater;
        this.context = context;
    }

    @Override
    public void onEngineLoaded(int result)
    {

    }

    @Override
    public void onDbUpdated(int result)
    {
        // Zero is taken as success; any other value is a failure.
        if (result == 0)
        {
            if (this.updater.manual)
            {
                // The preference defaults to true, so notices appear until it is turned off.
                if (PrefsManager.getInstance(context).settingPrefs
                        .getBooleanWithDefault(
                                ProtectionPref.auto_update_virusdb_success_notify,
                                true))
                {
                    // Clears any notice under id 3 before a new one is posted under the same id
                    // below.
                    NotificationHelper.cancelNotification(context, 3);

                    String curDbVer = PrefsAccessor
                            .getStringWithDefault(this.updater.mContext,
                                    MainPref.virusDBVer,
                                    "2014042401");
                    String updateDate = this.updater.mContext
                            .getString(R.string.virusupdate_notification_message)
                            + " ";
                    // A version of at least eight characters shows its first eight split 4-2-2
                    // with dashes, so "1234567890" becomes "1234-56-78" and the rest is dropped;
                    // shorter strings are shown as they are.
                    if (curDbVer.length() >= 8)
                    {
                        String sTemp = curDbVer.substring(0, 4);
                        sTemp += "-";
                        sTemp += curDbVer.substring(4, 6);
                        sTemp += "-";
                        sTemp += curDbVer.substring(6, 8);
                        updateDate += sTemp;
                    }
                    else
                    {
                        updateDate += curDbVer;
                    }

                    NotificationHelper.notifyWithIntent(this.updater.mContext
                            .getApplicationContext(), new Intent(""),
                            this.updater.mContext
                                    .getString(R.string.virusupdate_notification_title),
                            updateDate, R.drawable.icon_alert_notemsg,
                            3);
                    LogEvents.record(LogEvents.VIRUS_UPDATE, LogEvents.UPDATE_SUCCESS);

                    LogUtil.log(LogEvents.VIRUS_UPDATE, LogEvents.UPDATE_SUCCESS);

                    ActivityHolder.showMessage(this.updater.mContext,
                            LogEvents.VIRUS_UPDATE, LogEvents.UPDATE_SUCCESS);

                }
            }
        }
        else if (!this.updater.manual)
        {
            // notify handler
            if (this.updater.mHandler != null)
            {
                // Only reached when a non-manual update failed; with no handler nobody is told.
                Message msg = new Message();
                msg.what = 3001;
                this.updater.mHandler.sendMessage(msg);
            }
        }
    }

}
