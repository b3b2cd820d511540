package com.jallaren.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Hands call events to the registered CallFilters. Declared in the manifest as the receiver of
 * PHONE_STATE and NEW_OUTGOING_CALL; a ringing call that a filter blocks is hung up, and the
 * call-log entry it leaves is offered to the filters through filterNumber.
 */
public class CallInterceptor extends BroadcastReceiver {

    /**
     * One shared instance holds the filters. Receivers the system creates for the manifest pass
     * each broadcast on to it.
     */
    private static CallInterceptor instance;

    private Context context;

    private final List<CallFilter> filters = new ArrayList<CallFilter>();

    private ContentObserver callLogObserver;

    /**
     * Highest call-log _ID already offered to the filters; -1 before any was read.
     */
    private long lastCallLogId = -1;

    /** Instantiated by the system for the manifest entry; the work is done by getInstance. */
    public CallInterceptor() {
    }

    private CallInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CallInterceptor getInstance(Context context) {
        if (instance == null) {
            instance = new CallInterceptor(context);
        }
        return instance;
    }

    public synchronized void addFilter(CallFilter filter) {
        if (filter != null && !filters.contains(filter)) {
            filters.add(filter);
            // Sorted in descending priority each time a filter is added; the stable sort keeps
            // equal priorities in order of adding.
            Collections.sort(filters, new Comparator<CallFilter>() {
                @Override
                public int compare(CallFilter a, CallFilter b) {
                    return b.getPriority() - a.getPriority();
                }
            });
        }
        // The observer is registered once, with the first filter, and starts from the newest entry
        // present at that moment, so older calls are never offered.
        if (callLogObserver == null) {
            lastCallLogId = newestCallLogId();
            // A main-looper handler, so checkCallLog runs on the main thread.
            callLogObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    checkCallLog();
                }
            };
            context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true,
                    callLogObserver);
        }
    }

    public synchronized void removeFilter(CallFilter filter) {
        filters.remove(filter);
    }

    /**
     * Filters are called on a copy, outside the lock, so they may add or remove filters while
     * being called.
     */
    private synchronized List<CallFilter> snapshot() {
        return new ArrayList<CallFilter>(filters);
    }

    private long newestCallLogId() {
        // Stays -1 when the log is empty or unreadable or the query throws; the first check then
        // offers every entry.
        long id = -1;
        try {
            Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[] { CallLog.Calls._ID }, null, null, CallLog.Calls._ID + " DESC");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    id = cursor.getLong(0);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Reads only rows above lastCallLogId, in ascending order, so each entry is offered once.
     */
    final void checkCallLog() {
        try {
            Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[] { CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.TYPE },
                    CallLog.Calls._ID + "> ?", new String[] { String.valueOf(lastCallLogId) },
                    CallLog.Calls._ID + " ASC");
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // Advanced before the null check, so entries without a number are skipped for
                // good.
                lastCallLogId = Math.max(lastCallLogId, id);
                String number = cursor.getString(1);
                int type = cursor.getInt(2);
                if (number == null) {
                    continue;
                }
                for (CallFilter filter : snapshot()) {
                    // The first filter that answers true deletes the entry; the filters after it
                    // never see it.
                    if (filter.filterNumber(number, type)) {
                        context.getContentResolver().delete(CallLog.Calls.CONTENT_URI,
                                CallLog.Calls._ID + "= ?", new String[] { String.valueOf(id) });
                        break;
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes a call state to the filters; returns true when one of them blocked it.
     */
    public boolean onCallState(int state, String number) {
        // Filters always receive a non-null number, empty when the number was not delivered.
        if (number == null) {
            number = "";
        }
        for (CallFilter filter : snapshot()) {
            if (filter.onCallStateChanged(state, number)) {
                // Only a ringing call is hung up. For other states, true only stops the remaining
                // filters.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    endCall();
                }
                return true;
            }
        }
        return false;
    }

    public boolean onOutgoing(String number) {
        for (CallFilter filter : snapshot()) {
            if (filter.onOutgoingCall(number)) {
                return true;
            }
        }
        return false;
    }

    private void endCall() {
        try {
            TelecomManager telecom = (TelecomManager) context
                    .getSystemService(Context.TELECOM_SERVICE);
            if (telecom != null) {
                // TelecomManager.endCall needs API 28 and ANSWER_PHONE_CALLS; without them the
                // exception is caught and printed.
                telecom.endCall();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The context of a broadcast is used only when the instance is first created.
        CallInterceptor interceptor = getInstance(context);
        if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            // Any other state value is ignored.
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                interceptor.onCallState(TelephonyManager.CALL_STATE_RINGING, number);
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                interceptor.onCallState(TelephonyManager.CALL_STATE_OFFHOOK, number);
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                interceptor.onCallState(TelephonyManager.CALL_STATE_IDLE, number);
            }
        } else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            if (interceptor.onOutgoing(intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER))) {
                // Clearing the result data of the ordered NEW_OUTGOING_CALL broadcast cancels the
                // outgoing call.
                setResultData(null);
            }
        }
    }
}
