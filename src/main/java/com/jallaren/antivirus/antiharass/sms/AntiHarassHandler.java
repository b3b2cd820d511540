/*
 * Gathers the anti-harassment data work behind one shared object. It covers the black/white number
 * list, stored intercepted message and call records, the system SMS and call log stores, contacts,
 * the public number lists and a phone-location lookup. Nearly every method forwards to one of the
 * helpers built in the constructor and turns an exception into a fallback result, usually -1, null
 * or false, so callers must check for those values rather than catch. List membership is read
 * through getWhiteBlackType, where 0 means white and 1 black, and addBlackWhiteEntry, isStranger
 * and the list checks all build on that one lookup.
 */
package com.jallaren.antivirus.antiharass.sms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;

import com.jallaren.antivirus.antiharass.db.dao.BlackListDao;
import com.jallaren.antivirus.antiharass.db.dao.BlackWhiteDao;
import com.jallaren.antivirus.antiharass.db.dao.BlackWhiteListDao;
import com.jallaren.antivirus.antiharass.db.dao.SmsDao;
import com.jallaren.antivirus.antiharass.model.BlackWhiteList;
import com.jallaren.antivirus.antiharass.model.ContactItem;
import com.jallaren.antivirus.antiharass.model.RecordInfo;
import com.jallaren.antivirus.antiharass.model.SystemCallLog;
import com.jallaren.antivirus.antiharass.model.SystemSms;
import com.jallaren.antivirus.antiharass.model.TimedRecord;
import com.jallaren.antivirus.billing.DatabaseHelper;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.util.NumberNormalizer;
import com.jallaren.call.CallLogProvider;
import com.jallaren.call.ContactPicker;
import com.jallaren.sms.SmsProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reached only through getInstance, since the constructor is private, so every caller shares one
 * set of helpers.
 */
public class AntiHarassHandler {

    private final static String TAG = "AntiHarassHandler";

    /**
     * Created lazily by getInstance and never reset here; the Context passed on the first call is
     * the one every helper keeps.
     */
    private static AntiHarassHandler instance = null;

    private Context context = null;

    private BlackWhiteDao blackWhiteDao = null;

    private BlackListDao blackListDao = null;

    /**
     * Holds TimedRecord rows addressed by thread id; the stored-message counts, marks and deletes
     * all go through it.
     */
    private SmsDao smsRecordDao = null;

    /**
     * The SmsProvider used by addSmsRecord, getSmsList and the SMS counts, as opposed to the
     * SmsDao above.
     */
    private SmsProvider smsDao = null;

    private CallLogProvider callLogDao = null;

    private ContactPicker contactDao = null;

    /**
     * Used only by the public list checks, which pass list type 2 or 3.
     */
    private BlackWhiteListDao numberMatcher = null;

    /**
     * Synchronized so two threads calling first cannot build two instances; later calls ignore
     * their context argument.
     */
    public synchronized static AntiHarassHandler getInstance(Context context) {
        if (instance == null) {
            instance = new AntiHarassHandler(context);
        }
        return instance;
    }

    private AntiHarassHandler(Context context) {
        this.context = context;
        blackWhiteDao = new BlackWhiteDao(this.context);
        blackListDao = new BlackListDao(this.context);
        smsRecordDao = new SmsDao(this.context);
        smsDao = new SmsProvider(this.context);
        callLogDao = new CallLogProvider(this.context);
        contactDao = new ContactPicker(this.context);
        numberMatcher = new BlackWhiteListDao(this.context);
    }
    
    /**
     * Stable partition: items with a name keep their order and items with a null or empty name
     * follow them, so [A:"", B:Bob, C:Cy] becomes [B, C, A]. Every element must be a
     * BlackWhiteList or the cast throws ClassCastException.
     */
    public List sortByNameEmptyLast(List list) {
        List named = new ArrayList();
        List unnamed = new ArrayList();
        for (Object obj : list) {
            BlackWhiteList item = (BlackWhiteList) obj;
            if (TextUtils.isEmpty(item.getName())) {
                unnamed.add(item);
            } else {
                named.add(item);
            }
        }
        named.addAll(unnamed);
        return named;
    }

    /**
     * A number sits in only one list: before it is stored in the black list (type 1) its white
     * list row is removed, and before it is stored in the white list (type 0) its black list row.
     */
    public boolean addBlackWhiteEntry(BlackWhiteList black) {
        boolean result = false;
        if (black == null) {
            return false;
        } else {
            // Any type other than 1 takes the white-list branch; in both branches
            // deleteBlackByNumber clears the number's existing row, so the new entry replaces the
            // one from the other list.
            if (1 == black.getType()) {
                if (isInWhiteList(black.getAddress())) {
                    deleteBlackByNumber(black.getAddress());
                }
            } else {
                if (isInBlackList(black.getAddress())) {
                    deleteBlackByNumber(black.getAddress());
                }
            }

            String name = "";
            // A missing name is filled from the contacts; if that lookup also yields nothing, the
            // stored name is the empty string, never null.
            if (TextUtils.isEmpty(black.getName())) {
                name = lookupName(black.getAddress());
            } else
                name = black.getName();
            if (TextUtils.isEmpty(name)) {
                name = "";
            }

            // True only when the insert returns a row id above 0.
            result = insertBlackWhite(black.getAddress(), name, black.getType());
        }
        return result;
    }

    /**
     * -1 means not found or a lookup failure; isInWhiteList and isInBlackList treat it as neither.
     */
    public int getWhiteBlackType(String number) {
        int res = -1;
        try {
            res = blackWhiteDao.getType(number);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return res;
    }

    public boolean insertBlackWhite(String number, String name, int type) {
        boolean result = false;
        try {
            // The DAO takes name before number, the reverse of this method's parameter order.
            long res = blackWhiteDao.insert(name, number, type);
            if (res > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int countSmsByRead(int read) {
        int res = -1;
        try {
            res = smsRecordDao.countUnread(read);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return res;
    }

    public long addBlackRecord(RecordInfo black) {
        long res = -1;
        try {
            res = blackListDao.insert(black);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return res;
    }

    public long insertRecord(TimedRecord record) {
        long res = -1;
        try {
            res = smsRecordDao.insert(record);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return res;
    }

    /**
     * Writes through the SmsProvider with the fixed arguments 1 and 1 ahead of the time; returns
     * null when the insert throws.
     */
    public Uri addSmsRecord(String number, String content, long time) {
        Uri res = null;
        try {
            res = smsDao.insertSms(number, content, 1, 1, time);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return res;
    }

    public int deleteBlackByNumber(String number) {
        int res = -1;
        try {
            res = blackWhiteDao.deleteByNumber(number);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return res;
    }

    /**
     * Removes the SmsDao rows whose thread id equals id; -1 when the delete throws.
     */
    public int deleteCallRecord(long id) {
        int res = -1;
        try {
            res = smsRecordDao.deleteByThreadId(id);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return res;
    }

    public String getStoredName(String number) {
        String name = null;
        try {
            name = blackWhiteDao.getName(number);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return name;
    }

    /**
     * Returns null, not an empty list, when the query throws.
     */
    public List getAllBlackList() {
        List list = null;
        try {
            list = blackListDao.getAll();
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return list;
    }

    public int countCallsByRead(int read) {
        int ret = -1;
        try {
            ret = blackListDao.countByRead(read);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return ret;
    }

    public int getBlackCount() {
        int res = -1;
        try {
            res = blackListDao.count();
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return res;
    }

    public int getBlackCountByTime(long beginTime) {
        int res = -1;
        try {
            res = blackListDao.countSince(beginTime);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return res;
    }

    /**
     * Failures print a stack trace instead of going through Logger; the result is still -1.
     */
    public int markAllCallsRead() {
        int res = -1;
        try {
            res = blackListDao.markAllRead();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Forwards a row id, not a number; the type written is decided inside
     * BlackWhiteDao.updateType.
     */
    public int updateBlackType(int id) {
        int res = -1;
        try {
            res = blackWhiteDao.updateType(id);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return res;
    }

    public int markSmsReadByThreadId(int read, long threadId) {
        int res = -1;
        try {
            res = smsRecordDao.markReadByThreadId(read, threadId);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return res;
    }

    public int deleteSmsRecord(long id) {
        int res = -1;
        try {
            res = smsRecordDao.deleteById(id);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return res;
    }

    /**
     * Only a stored type of exactly 0 counts, so a failed lookup (-1) reads as not listed.
     */
    public boolean isInWhiteList(String address) {
        int type = getWhiteBlackType(address);
        return type == 0;
    }

    /**
     * The catch is empty, so a failure returns -1 with no log entry.
     */
    public int deleteAllSmsRecords() {
        int res = -1;
        try {
            res = smsRecordDao.deleteAll();
        } catch (Exception e) {

        }
        return res;
    }

    public List getBlackListByType(int type) {
        // Starts as an empty list, so a failure returns an empty list, unlike getAllBlackList,
        // which returns null.
        List list = new ArrayList();
        try {
            list = blackWhiteDao.listByType(type);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return list;
    }

    /**
     * The time argument is handed to listByThreadId as the thread id.
     */
    public List getCallRecordsByTime(long time) {
        List list = null;
        try {
            list = smsRecordDao.listByThreadId(time);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return list;
    }

    public boolean isInBlackList(String address) {
        int type = getWhiteBlackType(address);
        return type == 1;
    }

    public int markAllSmsRead() {
        int res = -1;
        try {
            res = smsRecordDao.markAllRead();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Builds a location string in one of three ways: a value already stored for the number wins;
     * one fixed number reads its name entry; otherwise the number is turned into content values
     * and joined as province, district and operator, separated by spaces.
     */
    public String getPhoneLocation(String number) {
        String location = null;
        DatabaseHelper database = DatabaseHelper.getInstance(context);
        if (number == null) {
            return null;
        }
        if (database == null) {
            return null;
        }
        if (database.isStored(number)) {
            location = database.readValue(number);
        } else if (number.equals("13800138000")) {
            location = database.readName(number);
        } else {

            ContentValues values = database.toContentValues(number);
            // With no parsed fields, the name entry is the result, and the block below is skipped
            // because it tests the same values the other way round.
            if (values == null || values.size() == 0) {
                location = database.readName(number);
            }

            if (values != null && values.size() != 0) {
                String province = null, district = null, phoneType = null;
                StringBuilder builder = new StringBuilder();
                province = values.getAsString("province");
                district = values.getAsString("district");
                phoneType = values.getAsString("operator");
                // With neither province nor district there is no location, so null is returned
                // even when an operator is present.
                if (TextUtils.isEmpty(province) && TextUtils.isEmpty(district)) {
                    return null;
                } else {
                    if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(district)) {
                        builder.append(province);
                        // District is dropped when it equals province, except when it equals the
                        // escaped literal, in which case both are kept. Example: province P,
                        // district Q, operator O gives "P Q O"; province P, district P, operator O
                        // gives "P O".
                        if (!province.equals(district)
                                || (district.compareTo("\u5409\u6797") == 0)) {
                            builder.append(" ").append(district);
                        }
                    } else if (!TextUtils.isEmpty(province)) {
                        builder.append(province);
                    } else {
                        builder.append(district);
                    }

                    if (!TextUtils.isEmpty(phoneType)) {
                        builder.append(" ").append(phoneType);
                    }
                    location = builder.toString();
                }
            }
        }
        return location;
    }

    /**
     * Returns whatever listLatestThreads gives, or null when it throws.
     */
    public List getContactList() {
        List list = null;
        try {
            list = smsRecordDao.listLatestThreads();
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return list;
    }

    /**
     * -1 only when the lookup throws; otherwise the DAO's own value is passed through.
     */
    public long findIdByNumber(String number) {
        long res = -1L;
        try {
            res = smsRecordDao.getThreadIdByAddress(number);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return res;
    }

    /**
     * A number on either list, or in the contacts, is not a stranger. If isInContacts throws, res
     * is still true, so a failed check counts the number as a stranger.
     */
    public boolean isStranger(String address) {
        boolean res = true;
        try {
            int type = getWhiteBlackType(address);
            // numbers in neither list nor the contacts
            if (!(type == 1 || type == 0 || isInContacts(address))) {
                return res;
            }
            res = false;
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return res;
    }

    /**
     * Not wrapped in try, so a DAO failure reaches the caller; if the highest stored thread id is
     * 41, the new id is 42.
     */
    public long newId() {
        long id = smsRecordDao.getMaxThreadId() + 1;
        return id;
    }

    public int getSmsCount() {
        int res = -1;
        try {
            res = smsDao.countSms();
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return res;
    }

    /**
     * Returns null, not an empty list, when the cursor is null or has no rows; each row's name
     * comes from a separate contacts lookup on its address.
     */
    public List getSmsList() {
        List<SystemSms> list = null;
        Cursor cursor = smsDao.querySmsThreads();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                list = new ArrayList<SystemSms>();
                do {
                    SystemSms sms = new SystemSms();

                    String addr = cursor.getString(cursor
                            .getColumnIndex("address"));
                    sms.setAddress(addr);

                    String msg = cursor.getString(cursor
                            .getColumnIndex("body"));
                    sms.setBody(msg);

                    long date = cursor.getLong(cursor
                            .getColumnIndex("date"));
                    sms.setDate(date);

                    int type = cursor.getInt(cursor
                            .getColumnIndex("type"));
                    sms.setType(type);

                    String name = contactDao.getNameByNumber(addr);
                    sms.setName(name);

                    list.add(sms);
                } while (cursor.moveToNext());
            }
            // Closed whether or not any row was read.
            cursor.close();
        }

        return list;
    }

    /**
     * Counts with the same countSms call as getSmsCount; only the failure reporting differs.
     */
    public int getContactTotal() {
        int total = -1;
        try {
            total = smsDao.countSms();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    /**
     * No try here, so errors from countCalls reach the caller.
     */
    public int getCallLogCount() {
        return callLogDao.countCalls();
    }

    /**
     * Keeps one entry per number: each row's normalized number is compared with every kept entry,
     * and only the first row for it is kept, so the result follows cursor order. Returns null when
     * the cursor is null or empty.
     */
    public List getCallLogs() {
        List<SystemCallLog> list = new ArrayList<SystemCallLog>();
        Cursor cursor = callLogDao.queryCallLog();
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(cursor
                        .getColumnIndex(CallLog.Calls.NUMBER));

                int type = cursor.getInt(cursor
                        .getColumnIndex(CallLog.Calls.TYPE));
                // Call types other than incoming, missed and outgoing are stored as incoming.
                switch (type) {
                case CallLog.Calls.INCOMING_TYPE:
                case CallLog.Calls.MISSED_TYPE:
                case CallLog.Calls.OUTGOING_TYPE:
                    break;
                default:
                    type = CallLog.Calls.INCOMING_TYPE;
                }

                String matchnumber = NumberNormalizer.normalize(number);

                // ignore this record is number same
                boolean isexsit = false;
                // Linear scan over the kept entries, so n rows cost up to about n*n/2 comparisons.
                for (int i = 0; i < list.size(); i++) {
                    if (NumberNormalizer.normalize(list.get(i)
                            .getAddress()).equals(matchnumber)) {
                        isexsit = true;
                        break;
                    }
                }

                if (!isexsit) {
                    // Contact name and date are read only for rows that are kept.
                    String name = contactDao.getNameByNumber(number);

                    long date = cursor.getLong(cursor
                            .getColumnIndex(CallLog.Calls.DATE));

                    SystemCallLog log = new SystemCallLog();
                    log.setAddress(number);
                    log.setDate(date);
                    log.setName(name);
                    log.setType(type);

                    list.add(log);
                }
            }

            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            list = null;
        }
        return list;
    }

    public boolean isInContacts(String address) {
        return contactDao.containsNumber(address);
    }

    public String lookupName(String number) {
        return contactDao.getNameByNumber(number);
    }

    /**
     * Removes duplicates by the exact data1 string, without normalization, so two spellings of one
     * number both appear; returns an empty list, not null, when there is no cursor.
     */
    public List getContacts() {
        List<ContactItem> list = new ArrayList();
        Cursor cursor = getContactsCursor();
        Map<String, String> map = new HashMap<String, String>();
        if (cursor != null) {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String number = cursor
                            .getString(cursor
                                    .getColumnIndex("data1"));
                    String name = cursor
                            .getString(cursor
                                    .getColumnIndex("display_name"));
                    String sortKey = cursor
                            .getString(cursor
                                    .getColumnIndex("sort_key"));
                    String id = cursor
                            .getString(cursor
                                    .getColumnIndex("_id"));

                    if (!map.containsKey(number)) {
                        ContactItem item = new ContactItem();
                        item.setAddress(number);
                        item.setName(name);
                        // The sort_key column goes into displayName, while display_name goes into
                        // name.
                        item.setDisplayName(sortKey);
                        // The _id text is parsed with Long.valueOf, which throws
                        // NumberFormatException for a null or non-numeric value.
                        item.setRowId(Long.valueOf(id));
                        list.add(item);
                        map.put(number, number);
                    }
                }
            }
            cursor.close();
            map.clear();
        }
        return list;
    }

    public Cursor getContactsCursor() {
        return contactDao.queryPhones();
    }

    public boolean isInPublicBlacklist(String number) {
        boolean res = false;
        try {
            // 3 is the public black list type; isInPublicWhitelist passes 2, the public white list.
            res = numberMatcher.containsAddress(number, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public int getNewRecordCount() {
        int res = -1;
        try {
            res = smsRecordDao.count2();
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return res;
    }

    public boolean isInPublicWhitelist(String number) {
        boolean res = false;
        try {
            res = numberMatcher.containsAddress(number, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Counts rows of one list type, with the same codes getWhiteBlackType returns.
     */
    public int getCountByType(int type) {
        int res = -1;
        try {
            res = blackWhiteDao.countByType(type);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return res;
    }

    public int getRecordCount(String number) {
        int res = -1;
        try {
            res = blackWhiteDao.countByNumber(number);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return res;
    }

    /**
     * Removes one blackListDao record by id, the same store that markAllCallsRead and
     * countCallsByRead use.
     */
    public int deleteCallLog(long id) {
        int res = -1;
        try {
            res = blackListDao.deleteById(id);
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return res;
    }

    /**
     * Clears every blackListDao record; -1 when the delete throws.
     */
    public int deleteAllCallLogs() {
        int res = -1;
        try {
            res = blackListDao.deleteAll();
        } catch (Exception e) {
            Logger.logError(TAG, e.toString());
        }
        return res;
    }

}
