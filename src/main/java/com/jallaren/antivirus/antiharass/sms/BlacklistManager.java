package com.jallaren.antivirus.antiharass.sms;

import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.antiharass.model.RecordInfo;
import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.settings.AntiharassPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;

/**
 * Call side of the blocker: decides which ringing calls are hung up, by the same block modes as
 * the SMS check, and keeps the blocked and ring-once calls in the history.
 */
public class BlacklistManager {

    private static BlacklistManager instance = null;

    private Context context;

    private AntiHarassHandler handler;

    private PreferenceStore settings;

    public synchronized static BlacklistManager getInstance(Context context) {
        if (instance == null) {
            instance = new BlacklistManager(context);
        }
        return instance;
    }

    private BlacklistManager(Context context) {
        this.context = context;
        handler = AntiHarassHandler.getInstance(context);
        settings = PrefsManager.getInstance(context).antiharassPrefs;
    }

    /**
     * Mode 0 hangs up on black-listed numbers, mode 1 on every number outside the white list, mode
     * 2 on numbers in neither the white list nor the contacts. Nothing is hung up while the blocker
     * is off or when the number is hidden.
     */
    public boolean shouldHangUp(String number) {
        if (TextUtils.isEmpty(number)
                || !settings.getBoolean(AntiharassPref.antiharass_enable_blocker, true)) {
            return false;
        }
        switch (settings.getInt(AntiharassPref.antiharass_block_model, 0)) {
        case 0:
            return handler.isInBlackList(number);
        case 1:
            return !handler.isInWhiteList(number);
        case 2:
            return !(handler.isInWhiteList(number) || handler.isInContacts(number));
        default:
            return false;
        }
    }

    /**
     * Stores a call we hung up on; true when it was stored, so its call-log entry can go.
     */
    public boolean recordHangup(String number) {
        boolean stored = record(number, 1);
        if (stored) {
            TrafficNotifier.notifyBlockedCall(context, handler.countSmsByRead(0),
                    handler.countCallsByRead(0), true, number);
        }
        return stored;
    }

    /**
     * Stores a call that rang only briefly as a prank call.
     */
    public void recordRingOnce(String number) {
        if (record(number, 0)) {
            TrafficNotifier.notifyBlocked(context, handler.countSmsByRead(0),
                    handler.countCallsByRead(0));
        }
    }

    private boolean record(String number, int type) {
        RecordInfo record = new RecordInfo();
        record.setAddress(number);
        String name = handler.getStoredName(number);
        if (TextUtils.isEmpty(name)) {
            name = handler.lookupName(number);
        }
        record.setName(name);
        record.setType(type);
        record.setMode(0);
        record.setTimestamp(System.currentTimeMillis());
        record.setNote(handler.getPhoneLocation(number));
        boolean stored = handler.addBlackRecord(record) > 0;
        AntiharassHelper.sendOperationBroadcast(context, "com.jallaren.antiharass.refresh", stored);
        return stored;
    }
}
