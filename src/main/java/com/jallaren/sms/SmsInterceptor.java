package com.jallaren.sms;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands incoming SMS to the registered SmsFilters. Declared in the manifest as the receiver of
 * SMS_RECEIVED (highest priority): a message a filter blocks is aborted before the inbox gets it.
 * Messages that reach the inbox anyway are offered again through filterMessage by an observer of
 * the SMS store.
 */
public class SmsInterceptor extends BroadcastReceiver {

    private static final Uri INBOX = Uri.parse("content://sms/inbox");

    /**
     * Holds the application context and the filters. The receiver the system creates for each
     * broadcast has neither, so onReceive goes through getInstance.
     */
    private static SmsInterceptor instance;

    private Context context;

    private final List<SmsFilter> filters = new ArrayList<SmsFilter>();

    private ContentObserver observer;

    /**
     * The _id of the newest inbox row already seen. It is -1 before any, so the first query takes
     * every row.
     */
    private long lastInboxId = -1;

    /** Instantiated by the system for the manifest entry; the work is done by getInstance. */
    public SmsInterceptor() {
    }

    private SmsInterceptor(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SmsInterceptor getInstance(Context context) {
        if (instance == null) {
            instance = new SmsInterceptor(context);
        }
        return instance;
    }

    public synchronized void addFilter(SmsFilter filter) {
        if (filter != null && !filters.contains(filter)) {
            filters.add(filter);
            // Kept sorted with the highest priority first. Collections.sort is stable, so filters
            // of equal priority run in the order they were added.
            Collections.sort(filters, new Comparator<SmsFilter>() {
                @Override
                public int compare(SmsFilter a, SmsFilter b) {
                    return b.getPriority() - a.getPriority();
                }
            });
        }
    }

    public synchronized void removeFilter(SmsFilter filter) {
        filters.remove(filter);
    }

    /**
     * Callers iterate over a copy, so a filter may add or remove filters from inside its callback.
     */
    private synchronized List<SmsFilter> snapshot() {
        return new ArrayList<SmsFilter>(filters);
    }

    /**
     * (Re)registers the observer of the SMS store, starting from the newest stored message.
     */
    public void resetObserver() {
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
        // Taken before registering, so messages already stored are never offered to the filters;
        // only rows inserted later are.
        lastInboxId = newestInboxId();
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                checkInbox();
            }
        };
        context.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true,
                observer);
    }

    private long newestInboxId() {
        long id = -1;
        try {
            Cursor cursor = context.getContentResolver().query(INBOX, new String[] { "_id" },
                    null, null, "_id DESC");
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

    final void checkInbox() {
        try {
            Cursor cursor = context.getContentResolver().query(INBOX,
                    new String[] { "_id", "thread_id", "address", "body" }, "_id> ?",
                    new String[] { String.valueOf(lastInboxId) }, "_id ASC");
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // Advanced before the filters run. A row is offered once even when a filter throws
                // or the delete fails, and the onChange caused by the delete finds nothing new.
                lastInboxId = Math.max(lastInboxId, id);
                // The first filter that claims the message deletes it; the filters after it never
                // see it.
                for (SmsFilter filter : snapshot()) {
                    if (filter.filterMessage(cursor.getLong(1), cursor.getString(2),
                            cursor.getString(3))) {
                        context.getContentResolver().delete(
                                Uri.withAppendedPath(Uri.parse("content://sms"), String.valueOf(id)),
                                null, null);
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
     * Returns true when a filter blocks the message carried by an SMS_RECEIVED intent. The parts
     * of a multipart message are joined before the filters see it.
     */
    public boolean filterIncoming(Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return false;
        }
        // Parts are grouped by sender in arrival order and their bodies joined, so the filters see
        // each sender's whole text once.
        Map<String, StringBuilder> bodies = new LinkedHashMap<String, StringBuilder>();
        for (SmsMessage message : messages) {
            if (message == null) {
                continue;
            }
            String sender = message.getDisplayOriginatingAddress();
            StringBuilder body = bodies.get(sender);
            if (body == null) {
                body = new StringBuilder();
                bodies.put(sender, body);
            }
            body.append(message.getDisplayMessageBody());
        }
        boolean blocked = false;
        // One blocked sender is enough to block the whole broadcast, parts from other senders
        // included.
        for (Map.Entry<String, StringBuilder> entry : bodies.entrySet()) {
            for (SmsFilter filter : snapshot()) {
                if (filter.filterSender(entry.getKey(), entry.getValue().toString())) {
                    blocked = true;
                    break;
                }
            }
        }
        return blocked;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            // The system-created receiver has no state of its own, so the shared instance does the
            // filtering. Only an ordered broadcast can be aborted, which keeps the message from
            // lower-priority receivers.
            if (getInstance(context).filterIncoming(intent) && isOrderedBroadcast()) {
                abortBroadcast();
            }
        }
    }

    /**
     * Sends a text of any length, split into parts as needed; saveToSent also stores it in the
     * sent box.
     */
    public static void sendMultipartSms(Context context, String message, boolean saveToSent,
            String number) {
        SmsManager smsManager = SmsManager.getDefault();
        ArrayList<String> parts = smsManager.divideMessage(message);
        // No sent or delivery intents are passed, so the result of sending is never reported here.
        smsManager.sendMultipartTextMessage(number, null, parts, null, null);
        if (saveToSent) {
            ContentValues values = new ContentValues();
            values.put("address", number);
            values.put("body", message);
            values.put("date", System.currentTimeMillis());
            values.put("read", 1);
            // Type 2 is the sent box. The whole text is stored as one row rather than as its
            // parts, and read is 1 so it doesn't show as unread.
            values.put("type", 2);
            context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
        }
    }
}
