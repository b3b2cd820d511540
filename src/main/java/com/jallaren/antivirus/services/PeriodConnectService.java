/*
 * Runs a periodic server check-in driven by AlarmManager. An alarm delivers command 2, so
 * startConnect resets connectState, fills requestValues with device and account data, and
 * sendRequest posts an encrypted XML request through HttpRequest. The reply comes back through
 * onChunk. A good reply is decrypted and parsed into requestValues and connectState, user info is
 * saved, and the next alarm time is stored. Failures are retried up to three times through
 * retryTask, and destroyData2 drops the request state after each round.
 */
package com.jallaren.antivirus.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Xml;

import com.jallaren.android.http.FetchListener;
import com.jallaren.android.http.HttpRequest;
import com.jallaren.antivirus.blocklist.PayloadCodec;
import com.jallaren.antivirus.blocklist.PaymentConfig;
import com.jallaren.antivirus.blocklist.RequestXmlBuilder;
import com.jallaren.antivirus.blocklist.XmlResponseHandler;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.LogUtil;
import com.jallaren.antivirus.settings.Logger;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.datetime.DateUtil;
import com.jallaren.util.DeviceInfo;

import java.util.Calendar;

import org.xml.sax.SAXException;

public class PeriodConnectService extends Service implements FetchListener {
    private Context context;
    private TimeChangedReceiver timeReceiver;
    private HttpRequest connection = null;
    /**
     * Remaining retries for failed requests; it counts down only and is never reset in this class.
     */
    private int retryCount = 3;
    private Handler handler = new Handler();
    private Runnable retryTask;
    private PaymentConfig connectState;
    private ContentValues requestValues;
    int command;

    public PeriodConnectService() {
        // retryTask is the Runnable that onChunk reposts on the handler for a retry.
        this.retryTask = new PeriodConnectTask(this);
    }

    public static Intent newIntent(Context context, int command) {
        Intent intent = new Intent(context, PeriodConnectService.class);
        intent.putExtra("command", command);
        return intent;
    }

    void startConnect(int command) {
        this.command = command;
        // Order matters: initRequestState copies this.command, so command must be set first, and
        // sendRequest reads requestValues, so they must be filled before it.
        this.initRequestState();
        this.fillRequestValues(true, 0);

        try {
            this.sendRequest();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void scheduleNextConnect(ContentValues requestValues) {
        PreferenceStore prefs = PrefsManager.getInstance(this.context).jallarenPrefs;
        Calendar cal = Calendar.getInstance();
        // Calendar field 6 is DAY_OF_YEAR, so this default is now plus one day.
        cal.add(6, 1);
        // next_dialycheck_time is written only when the reply carried NextConnectTime; otherwise
        // the stored value is left as is.
        if (requestValues.containsKey("NextConnectTime")) {
            String nextConnect = requestValues.getAsString("NextConnectTime").trim();
            if (TextUtils.isEmpty(nextConnect)) {
                prefs.putString(GeneralPref.next_dialycheck_time, DateUtil.toCompactDateTime(cal));
            } else {
                try {
                    // the server sends the delay in minutes
                    int minutes = Integer.valueOf(nextConnect);
                    Calendar nextCal = Calendar.getInstance();
                    // Field 12 is MINUTE. A value of "30" schedules now plus 30 minutes; a
                    // non-numeric value such as "abc" falls back to plus one day.
                    nextCal.add(12, minutes);
                    prefs.putString(GeneralPref.next_dialycheck_time, DateUtil.toCompactDateTime(nextCal));
                } catch (Exception e) {
                    prefs.putString(GeneralPref.next_dialycheck_time, DateUtil.toCompactDateTime(cal));
                }
            }
        }

        // The alarm is rescheduled in every case, whether or not a new time was stored.
        this.scheduleAlarm();
    }

    private void fillRequestValues(boolean isBackground, int clientScene) {
        this.requestValues = new ContentValues();
        this.requestValues.clear();
        this.requestValues.put("APN", DeviceInfo.getApnName(this.context));
        this.requestValues.put("UID", MembershipUtil.getUid(this.context));
        this.requestValues.put("IMEI", AntivirusHelper.getImei(this.context));
        this.requestValues.put("IMSI", AntivirusHelper.getImsi(this.context));
        this.requestValues.put("IsBackground", isBackground);
        // When the stored virus DB version is missing, a fixed default string is sent instead.
        this.requestValues.put("LocalVirusVersion", PrefsAccessor.getStringWithDefault(this.context, MainPref.virusDBVer, "2014042401"));
        this.requestValues.put("ClientScene", clientScene);
        this.requestValues.put("WIFIMAC", AntivirusHelper.getWifiMac(this.context));
    }

    private boolean parseResponse(byte[] responseString) throws SAXException {
        boolean shouldFinish = false;
        // Replies of 16 bytes or fewer are treated as failures and the request state is dropped.
        if (responseString != null && responseString.length > 16) {
            String xmlString = PayloadCodec.decrypt(responseString);
            Logger.logDebug("AVService", xmlString);
            XmlResponseHandler handler = new XmlResponseHandler(this.requestValues, this.connectState);
            Xml.parse(xmlString, handler);
            handler.release();
            // When the server sets IsDataIgnore to "1" or "Y", the parsed data is dropped and
            // false keeps finishConnect from saving it.
            if (this.isFlagSet(this.requestValues, "IsDataIgnore")) {
                this.destroyData2();
            } else {
                shouldFinish = true;
            }
        } else {
            Logger.logError("AVService", "responseString = " + new String(responseString));
            this.destroyData2();
        }

        return shouldFinish;
    }

    private void registerTimeReceiver() {
        this.timeReceiver = new TimeChangedReceiver(this);
        IntentFilter filter = new IntentFilter("android.intent.action.TIME_SET");
        this.context.registerReceiver(this.timeReceiver, filter);
    }

    private void onConnectFailed(int errorCode) {
        this.cancelConnection();
        this.destroyData2();
    }

    final void scheduleAlarm() {
        long nextTime = this.computeNextTime();
        Logger.logError("test", "next time=" + nextTime);
        Intent intent = newIntent(this.context, 2);
        // Request code 0 with flag 134217728 (FLAG_UPDATE_CURRENT) always yields the same
        // PendingIntent, so the cancel below replaces any pending alarm and at most one is
        // outstanding.
        PendingIntent pendingIntent = PendingIntent.getService(this.context, 0, intent, 134217728);
        AlarmManager alarmMgr = (AlarmManager) this.context.getSystemService("alarm");
        alarmMgr.cancel(pendingIntent);
        // Type 0 is RTC_WAKEUP, so nextTime is a wall-clock time and can wake the device.
        alarmMgr.set(0, nextTime, pendingIntent);
    }

    private void cancelConnection() {
        if (this.connection != null) {
            this.connection.cancel2();
        }

    }

    private void initRequestState() {
        if (this.connectState == null) {
            this.connectState = new PaymentConfig();
        }

        // Every result field is reset so nothing from an earlier round leaks into the new request.
        this.connectState.command = this.command;
        this.connectState.status = 0;
        this.connectState.resultCode = -1;
        this.connectState.message = "";
        this.connectState.detail = "";
        this.connectState.type = 0;
        this.connectState.subType = 0;
        this.connectState.extraInfo = "";
    }

    private void sendRequest() {
        // Any request still in flight is cancelled before a new one is sent.
        this.cancelConnection();
        String url = AntivirusHelper.getServerUrl();
        Logger.logDebug("AVService", "connect to: " + url);
        RequestXmlBuilder req = new RequestXmlBuilder(this.requestValues, this.context, this.connectState, this.command);
        byte[] xmlBytes = PayloadCodec.encrypt(req.build());
        LogUtil.log(LogUtil.periodConnectStart, this.command);
        // destroyData2 nulls the connection, so a new HttpRequest is created on demand.
        if (this.connection == null) {
            this.connection = new HttpRequest(this.context, this);
        }

        this.connection.postBytes(url, xmlBytes);
    }

    private void finishConnect() {
        // Both branches end in destroyData2; user info and the next connect time are saved only
        // when both request objects still exist.
        if (this.requestValues != null && this.connectState != null) {
            MembershipUtil.saveUserInfo(this.context, this.requestValues);
            this.scheduleNextConnect(this.requestValues);
            this.destroyData2();
        } else {
            this.destroyData2();
        }

    }

    private long computeNextTime() {
        String curDateTime = DateUtil.toCompactDateTime(Calendar.getInstance());
        String dialyNextTime = AppSettings.getString(this.context, GeneralPref.next_dialycheck_time);
        String dialyLastTime = AppSettings.getString(this.context, GeneralPref.last_dialycheck_time);
        long nextTime;
        // the clock was set back before the last check, so connect again shortly
        if (dialyLastTime.equals("") || curDateTime.compareTo(dialyLastTime) >= 0) {
            if (TextUtils.isEmpty(dialyNextTime)) {
                // With no stored next time, last is set to now and next to now plus 40 minutes
                // (field 12 is MINUTE).
                this.initDialyTimes();
                dialyNextTime = AppSettings.getString(this.context, GeneralPref.next_dialycheck_time);
            }

            nextTime = DateUtil.parseTime(dialyNextTime);
        } else {
            nextTime = System.currentTimeMillis() + 10000L;
        }

        return nextTime;
    }

    private void initDialyTimes() {
        Calendar cal = Calendar.getInstance();
        AppSettings.setStringSetting(this.context, GeneralPref.last_dialycheck_time, DateUtil.toCompactDateTime(cal));
        // Field 12 is MINUTE, so the first check-in comes 40 minutes after this call.
        cal.add(12, 40);
        AppSettings.setStringSetting(this.context, GeneralPref.next_dialycheck_time, DateUtil.toCompactDateTime(cal));
    }

    /**
     * Drops all state for the current round: requestValues, connectState (after clearing it) and
     * the connection, which is cancelled first.
     */
    public void destroyData2() {
        Logger.logDebug("AVService", "AppProcessor destroyData()");
        this.requestValues = null;
        if (this.connectState != null) {
            this.connectState.clear();
            this.connectState = null;
        }

        this.cancelConnection();
        this.connection = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this.getApplicationContext();
        // Scheduling only starts once ShowFirstPage is off (the guide is done).
        if (!PrefsAccessor.getBoolean(this.context, MainPref.ShowFirstPage)) {
            this.registerTimeReceiver();
            this.connection = new HttpRequest(this.context, this);
            Logger.logError("PeriodConnectService", "onCreate");
            this.scheduleAlarm();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra defaults to 1, which no case handles, so the service just stays
            // started.
            int command = intent.getIntExtra("command", 1);
            switch (command) {
                case 2:
                    // Command 16 is passed to startConnect as the request command.
                    this.startConnect(16);
                    Calendar cal = Calendar.getInstance();
                    AppSettings.setStringSetting(this.context, GeneralPref.last_dialycheck_time, DateUtil.toCompactDateTime(cal));
                    // last_dialycheck_time is stamped now and next_dialycheck_time is set one day
                    // ahead (field 6 is DAY_OF_YEAR). A reply handled later by scheduleNextConnect
                    // may replace the next time with the server's value.
                    cal.add(6, 1);
                    AppSettings.setStringSetting(this.context, GeneralPref.next_dialycheck_time, DateUtil.toCompactDateTime(cal));
                    this.scheduleAlarm();
                    break;
                case 3:
                    // Command 3 hands off to MainService with its command 1 and stops this
                    // service. Return 0 is START_STICKY_COMPATIBILITY.
                    this.startService(MainService.createCommandIntent(this.context, 1));
                    this.stopSelf();
                    return 0;
            }
        }

        // Return 1 is START_STICKY, so the system may restart the service with a null intent,
        // which the null check above absorbs.
        return 1;
    }

    /**
     * Only onChunk acts on the fetch result; the start, progress and completion callbacks do
     * nothing.
     */
    @Override
    public void onStart(long totalLength) {
    }

    @Override
    public void onProgress(long totalSize) {
    }

    @Override
    public void onComplete(long size) {
    }

    @Override
    public void onChunk(int errorCode, byte[] chunk) {
        if (errorCode == 0) {
            try {
                // finishConnect runs only when parseResponse returns true, that is, for a usable
                // reply not marked IsDataIgnore.
                if (this.parseResponse(chunk)) {
                    this.finishConnect();
                }
            } catch (Exception e) {
                // Parse or decrypt exceptions reach onConnectFailed with errorCode 0, since this
                // branch runs only on success.
                this.onConnectFailed(errorCode);
                e.printStackTrace();
            }
        } else {
            // retry a few times, three minutes apart
            if (this.retryCount > 0) {
                --this.retryCount;
                this.handler.removeCallbacks(this.retryTask);
                this.handler.postDelayed(this.retryTask, 180000L);
                // Returning here skips the result log below, so only final outcomes are logged.
                // With the starting count of 3, a fourth consecutive error goes to
                // onConnectFailed.
                return;
            }

            this.onConnectFailed(errorCode);
        }

        LogUtil.log(LogUtil.periodConnectResult, this.command, errorCode);
    }

    protected boolean isFlagSet(ContentValues values, String key) {
        String value = this.getStringValue(values, key);
        // Matches "1" or "Y" in either case, so "y" also counts; a missing key gives "" and so
        // false.
        return value.equals("1") || value.equalsIgnoreCase("Y");
    }

    protected String getStringValue(ContentValues values, String key) {
        return values.containsKey(key) ? values.getAsString(key) : "";
    }
}
