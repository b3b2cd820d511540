/*
 * On a response, resets scanIndex on a foreground activity and ends with showError(3, null) and
 * finish. It then clears the stored install referrer in both imconfigPrefs and AvPreferences. The
 * notification step chains to ChargeManager instead when transactionId is 19, the subtype is not
 * 19 and sendCount is positive.
 */
package com.jallaren.antivirus.charge;

import android.content.Context;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.blocklist.ChargeManager;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.whitelist.AvPreferences;

public class ReferrerProcessor extends ChargeFlow {
    public ReferrerProcessor(BaseActivity _act, Context _ctx) {
        super(_act, _ctx);
    }

    private void sendRequest() {
        if (!background && activity != null) {
            activity.scanIndex = 0;
        }
        showError(3, null);
        finish();
    }

    @Override
    protected void dispatchResponse() {
        sendRequest();
        PrefsManager.getInstance(context).imconfigPrefs.setString(
                MainPref.installReferrrer, "");
        AvPreferences.setGpReferrer(context, "");
    }

    @Override
    protected boolean shouldSkipNotification() {
        if (super.shouldSkipNotification()) {
            return true;
        } else if (transactionId == 19
                && transactionInfo.subType != 19
                && transactionInfo.sendCount > 0) {
            // sendCount itself is passed as the flag, so a sendCount of 5 runs flag 5. Returning
            // true skips the notification.
            ChargeManager.runProcessorWithFlag(this, activity, context,
                    transactionInfo.sendCount, background, clientScene);
            return true;
        }
        return false;
    }
}
