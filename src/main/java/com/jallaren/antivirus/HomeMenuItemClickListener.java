/*
 * Handles a tap on a row of the home settings popup. Rows open the account manager, settings,
 * software update, log manager, help, license, share, pay center, feedback, about and a charge
 * processor, and some rows also log an event.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.log.ActivityHolder;
import com.jallaren.antivirus.log.LogEvents;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.PopupHelper;
import com.jallaren.antivirus.softupdate.SoftwareUpdateDownloader;
import com.jallaren.util.DeviceInfo;
import com.nqmobile.antivirus20.retail.R;

/**
 * Dispatches the home settings popup menu by row index, so each case number must match the order
 * of loadSettingsItems().
 */
class HomeMenuItemClickListener implements AdapterView.OnItemClickListener
{
    final HomePage owner;

    HomeMenuItemClickListener(HomePage that)
    {
        this.owner = that;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A position above 10 matches no case, so the tap only dismisses the popup.
        switch (position) {
        case 0:
            owner.openAccountManager();
            // The account row both records the event in LogEvents and writes it to LogUtil, while
            // most other rows do only one or neither.
            LogEvents.record(LogEvents.MENU_ACCOUNT);
            LogUtil.log(LogEvents.MENU_ACCOUNT);
            break;
        case 1:
            // setting
            owner.openSettings();
            break;
        case 2: // software update
            // If an update package is already downloaded, the downloader screen opens directly
            // with no network check. Otherwise an available network opens the update flow, and no
            // network shows a long toast instead. Only this not-yet-downloaded path logs the
            // update event.
            if (owner.isUpdatePackageDownloaded()) {
                // start SoftwareUpdateDownloader Activity
                Intent intent = new Intent(owner.activity, SoftwareUpdateDownloader.class);
                owner.activity.startActivity(intent);
            } else {
                if (DeviceInfo.isNetworkAvailable(owner.activity)) {
                    owner.openSoftwareUpdate();
                } else {
                    Toast.makeText(owner.activity.getApplicationContext(), owner.activity
                            .getString(R.string.text_sina_nonetsoftupdatetip), Toast.LENGTH_LONG)
                            .show();
                }
                LogUtil.log(LogEvents.MENU_SOFTWARE_UPDATE);
            }
            break;
        case 3: // log manager
            owner.openLogManager();
            break;
        case 4: // help
            owner.openHelp();
            break;
        case 5: // protocol
            owner.openLicense();
            break;
        case 6:
            HomePage.shareRecommend(owner.activity);
            LogUtil.log(LogEvents.MENU_SHARE);
            break;
        case 7: // paycenter
            owner.openPayCenter();
            break;
        case 8: // feedback
            AntivirusHelper.openFeedback(owner.activity);
            // Feedback logs and shows a message with the same literal code rather than a LogEvents
            // constant.
            LogUtil.log("1139");
            ActivityHolder.showMessage(owner.activity, "1139");
            break;
        case 9: // about
            owner.showAboutDialog();
            break;
        case 10:
            ChargeManager.startProcessor10(owner.activity, null);
            break;
        }
        // Sits outside the switch, so it runs for every tapped row, matched or not.
        PopupHelper.dismissDelayed();
    }
}
