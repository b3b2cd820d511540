package com.jallaren.antivirus.antiharass.sms.receiver;

import android.content.Context;

import com.jallaren.antivirus.antiharass.sms.BlacklistManager;
import com.jallaren.antivirus.common.VirusNotifier;
import com.jallaren.antivirus.settings.AntiharassPref;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.call.CallFilter;

/**
 * Watches call state changes to hang up calls the blacklist manager rejects and to spot calls that
 * end within three seconds of ringing. The state callback records the ring time and the number
 * being hung up; filterNumber, called later with a type code, uses those fields to log a hang-up
 * or a ring-once call and then clears the field it used. The two remembered numbers are the only
 * state shared between the callbacks.
 */
public class AntiHarassPhoneStateObserver implements CallFilter {

    private long ringTime;
    private String hangupNumber;
    private String ringingNumber;
    private Context context;
    private BlacklistManager blocker;
    private PreferenceStore settings = null;

    public AntiHarassPhoneStateObserver(Context context) {
        this.context = context;
        blocker = BlacklistManager.getInstance(this.context);
        PrefsManager prefsManager = PrefsManager.getInstance(context);
        settings = prefsManager.antiharassPrefs;
    }

    @Override
    public int getPriority() {
        // Priority 120 places this filter among other CallFilter implementations; how order is
        // applied is up to the caller.
        return 120;
    }

    @Override
    public boolean onCallStateChanged(int state, String phoneNumber) {
        boolean bool = false;
        switch (state) {
        case 0:
            // Time since the last ring; with ringTime 10,000 ms and now 12,500 ms, d is 2,500,
            // under 3,000, so the number counts as a short ring.
            long d = System.currentTimeMillis() - ringTime;
            // A number this filter itself hung up is excluded, so it is not also reported as a
            // short ring.
            if (d < (long) 3000 && !phoneNumber.equals(hangupNumber))
                ringingNumber = phoneNumber;
            break;
        case 1:
            ringTime = System.currentTimeMillis();
            // Returning true from this state asks the caller to end the call.
            bool = blocker.shouldHangUp(phoneNumber);
            if (bool) {
                hangupNumber = phoneNumber;
            }
            break;
        }
        return bool;
    }

    @Override
    public boolean onOutgoingCall(String caller) {
        return false;
    }

    @Override
    public boolean filterNumber(String phoneNumber, int type) {
        boolean bool = false;
        Logger.logError("AntiHarassPhoneStateObserver", "phoneNumber=" + phoneNumber);
        // Type 2 never records a hang-up; the remembered number is cleared after one use so a
        // later call from it starts fresh.
        if (phoneNumber.equals(hangupNumber) && type != 2) {
            Logger.logError("AntiHarassPhoneStateObserver", "mHangupPhoneNumber=" + hangupNumber);
            bool = blocker.recordHangup(hangupNumber);
            hangupNumber = null;
        } else if (phoneNumber.equals(ringingNumber)
                && type == 3
                && VirusNotifier.isEnabled()) {
            Logger.logError("AntiHarassPhoneStateObserver", "三秒内挂断，被看作是响一声来电！！！");
            boolean bool1 = settings.getBoolean(AntiharassPref.antiharass_block_prank_call, true);
            if (bool1) {
                blocker.recordRingOnce(ringingNumber);
            }
            ringingNumber = null;
        }
        return bool;
    }
}
