package com.jallaren.antivirus.log;

import android.content.Context;

import com.jallaren.antivirus.settings.LogUtil;

/**
 * Usage statistics: the event codes the screens record, the intent extra that marks where a screen
 * was opened from, and record(), which writes one event through LogUtil. start/init open a usage
 * session (splash, home) and stop/release close it; the session's length is recorded when the last
 * one closes.
 */
public final class LogEvents {

    /**
     * Not instantiable: only constants and the static session state.
     */
    private LogEvents() {
    }

    /** Event recorded with the length in seconds of a usage session. */
    public static final String SESSION = "session";
    /**
     * These are compile-time constants, so every class that uses one holds its own copy of the
     * value. After changing a value, rebuild those classes.
     */
    public static final String comicCharge = "comicCharge";
    /**
     * "1900" is also the value of antiLostDialogOk, CHARGE_CONFIRM, chargeConfirm,
     * EAVESDROPPING_UPGRADE_CONFIRM and PAYMENT_CALL_CONFIRM. All of them record the same event,
     * which cannot be told apart afterwards.
     */
    public static final String ACCEPT_PROTECTION = "1900";
    public static final String ACCOUNT_MANAGER_OPEN = "ACCOUNT_MANAGER_OPEN";
    public static final String ACCOUNT_PROTECTION_COUNT = "ACCOUNT_PROTECTION_COUNT";
    public static final String ACCOUNT_PROTECTION_STATE = "ACCOUNT_PROTECTION_STATE";
    public static final String ACTION_CHEAT = "ACTION_CHEAT";
    public static final String ACTION_TIP = "ACTION_TIP";
    public static final String ACTION_UPDATE_NOTIFICATION_SHOWN = "ACTION_UPDATE_NOTIFICATION_SHOWN";
    public static final String ALARM_DEMO = "1512";
    public static final String antiharass_sms_block = "antiharass_sms_block";
    public static final String ANTILOST_ALARM_END = "ANTILOST_ALARM_END";
    public static final String ANTILOST_CLOSE = "1502";
    public static final String ANTILOST_COMIC_DIALOG = "1510";
    public static final String ANTILOST_COMMAND_REPORT = "ANTILOST_COMMAND_REPORT";
    public static final String ANTILOST_CONNECT_SMS = "ANTILOST_CONNECT_SMS";
    public static final String ANTILOST_ENABLED = "ANTILOST_ENABLED";
    public static final String ANTILOST_EXPANDED = "2613";
    public static final String ANTILOST_LINE1 = "ANTILOST_LINE1";
    public static final String ANTILOST_LINE2 = "1507";
    public static final String ANTILOST_LINE3 = "1521";
    public static final String ANTILOST_LINE5 = "1509";
    public static final String ANTILOST_LINE6 = "ANTILOST_LINE6";
    public static final String ANTILOST_LINE7 = "1513";
    public static final String ANTILOST_LINE8 = "1522";
    public static final String ANTILOST_MAIN_SHOW = "1500";
    public static final String ANTILOST_NET_COMMAND = "ANTILOST_NET_COMMAND";
    public static final String ANTILOST_OPEN = "1501";
    public static final String ANTILOST_SIGNIN_SUCCESS = "ANTILOST_SIGNIN_SUCCESS";
    public static final String ANTILOST_TITLE_IMAGE = "ANTILOST_TITLE_IMAGE";
    /**
     * This pair uses the same "1901" and "1900" as the other cancel and confirm constants. Giving
     * it a code of its own would separate its records from the charge, payment and protection
     * ones.
     */
    public static final String antiLostDialogCancel = "1901";
    public static final String antiLostDialogOk = "1900";
    public static final String antiLostHintClose = "antiLostHintClose";
    public static final String antiLostMainClick = "1504";
    public static final String ANTIVIRUS_EXPANDED = "2601";
    public static final String APP_COMMENTED = "APP_COMMENTED";
    public static final String APP_RATED = "APP_RATED";
    public static final String APP_UNINSTALL_CONFIRMED = "APP_UNINSTALL_CONFIRMED";
    public static final String AUTOBOOT_APP_COUNT = "2000";
    public static final String BACKUP_BUTTON_CLICK = "BACKUP_BUTTON_CLICK";
    public static final String BACKUP_BY_GROUP = "BACKUP_BY_GROUP";
    public static final String BACKUP_EXPANDED = "2620";
    public static final String BLACK_LIST_ADD_CLICK = "BLACK_LIST_ADD_CLICK";
    public static final String blackList = "2304";
    public static final String BLOCK_HISTORY_ACTION = "BLOCK_HISTORY_ACTION";
    public static final String BLOCK_HISTORY_CATEGORY = "BLOCK_HISTORY_CATEGORY";
    public static final String blockHistory = "2303";
    public static final String BUY_URL_CLICK = "BUY_URL_CLICK";
    public static final String BUY_URL_PROTECTION = "BUY_URL_PROTECTION";
    /**
     * category and CATEGORY differ in case only. They are different strings, so they are not the
     * same event.
     */
    public static final String category = "category";
    public static final String CATEGORY = "CATEGORY";
    public static final String CATEGORY_SOFT_UPDATE = "CATEGORY_SOFT_UPDATE";
    public static final String charge = "2301";
    /**
     * CHARGE_CANCEL and chargeCancel hold the same code, as do CHARGE_CONFIRM and chargeConfirm.
     * Either name records the same thing.
     */
    public static final String CHARGE_CANCEL = "1901";
    public static final String CHARGE_CONFIRM = "1900";
    public static final String chargeCancel = "1901";
    public static final String chargeConfirm = "1900";
    public static final String CLEAR_BLOCK_LIST = "2602";
    public static final String CLICK_KILL_NET_APP = "CLICK_KILL_NET_APP";
    public static final String CLOUD_SCAN_CANCELLED = "CLOUD_SCAN_CANCELLED";
    public static final String codeFourEvent = "codeFourEvent";
    public static final String codeOneEvent = "codeOneEvent";
    public static final String codeSixEvent = "codeSixEvent";
    public static final String codeThreeEvent = "codeThreeEvent";
    public static final String db = "db";
    /**
     * Shares "1901" with every other cancel constant; ACCEPT_PROTECTION lists the confirm side.
     */
    public static final String DECLINE_PROTECTION = "1901";
    public static final String DELETE_APK_FILE = "DELETE_APK_FILE";
    public static final String EAVESDROPPING_SETTING_CLICK = "EAVESDROPPING_SETTING_CLICK";
    public static final String EAVESDROPPING_UPGRADE_CANCEL = "1901";
    public static final String EAVESDROPPING_UPGRADE_CONFIRM = "1900";
    /**
     * EK_ENTRANCE_WHERE, EXTRA_FROM, EXTRA_SOURCE, EXTRA_TAG, extraTag and KEY_EXTRA all hold the
     * same extra key "tag". A screen reading any one of them sees a value put under any other, and
     * changing only one breaks that match.
     */
    public static final String EK_ENTRANCE_WHERE = "tag";
    /**
     * Same code as OPEN_ANTILOST.
     */
    public static final String EVENT_ANTILOST_CLICK = "2614";
    public static final String EVENT_MAIN_ANTILOST = "EVENT_MAIN_ANTILOST";
    public static final String EVENT_MAIN_PRI_BK = "EVENT_MAIN_PRI_BK";
    public static final String EVENT_OPTIMIZE_CLICK = "2609";
    /**
     * Same code as financialProtectionEnabled.
     */
    public static final String EVENT_PRIVACY_CLICK = "2606";
    public static final String EVENT_PROTECTION_ON = "EVENT_PROTECTION_ON";
    public static final String EVENT_SECURITY_CLICK = "2621";
    public static final String eventCg = "1921";
    public static final String eventCn = "1902";
    public static final String eventEw = "eventEw";
    public static final String expiryNotice = "expiryNotice";
    public static final String EXTRA_FROM = "tag";
    public static final String EXTRA_SOURCE = "tag";
    public static final String EXTRA_TAG = "tag";
    public static final String extraTag = "tag";
    public static final String FILE_MANAGER = "1202";
    public static final String financialProtectionEnabled = "2606";
    /**
     * "1401" is also UPDATE_DB_CLICKED and virusForecastFix.
     */
    public static final String FIX_ALL = "1401";
    public static final String FORGET_PASSWORD = "FORGET_PASSWORD";
    public static final String FORGOT_PASSWORD_CLICKED = "FORGOT_PASSWORD_CLICKED";
    public static final String FROM_SOURCE = "FROM_SOURCE";
    public static final String FROM_SOURCE_VALUE = "FROM_SOURCE_VALUE";
    public static final String GUIDE_REPORT_ACCEPTED = "GUIDE_REPORT_ACCEPTED";
    public static final String GUIDE_REPORT_DECLINED = "GUIDE_REPORT_DECLINED";
    public static final String GUIDE_REPORT_SHOWN = "GUIDE_REPORT_SHOWN";
    public static final String GUIDE_SHOWN = "1119";
    public static final String GUIDE_SIGNIN_EVENT = "GUIDE_SIGNIN_EVENT";
    public static final String HOME_CREATE = "1100";
    public static final String HOME_EXIT = "1133";
    public static final String HOME_GRID_VIEW = "HOME_GRID_VIEW";
    public static final String HOME_PAGE_VIEW = "HOME_PAGE_VIEW";
    public static final String HOME_VIRUS_SCAN = "1110";
    public static final String huafubaoInstall = "huafubaoInstall";
    public static final String INSTALL_APK_FILE = "INSTALL_APK_FILE";
    public static final String IP_LOCATION_QUEYR_WITH_NETWORK = "IP_LOCATION_QUEYR_WITH_NETWORK";
    public static final String KEY_EXTRA = "tag";
    public static final String KILL_SELECTED_ALL = "KILL_SELECTED_ALL";
    public static final String LINK_PROTECTION = "LINK_PROTECTION";
    public static final String LINK_PROTECTION_STATE = "LINK_PROTECTION_STATE";
    public static final String LOCATE_DEMO = "LOCATE_DEMO";
    public static final String LOG_CATEGORY = "LOG_CATEGORY";
    public static final String LOG_MANAGE = "LOG_MANAGE";
    public static final String LOG_OPENED_WITH_TAG = "LOG_OPENED_WITH_TAG";
    public static final String MEMBER_ANTI_LOST = "1806";
    public static final String MEMBER_BUY_VIP = "MEMBER_BUY_VIP";
    public static final String MEMBER_EAVESDROP_PROTECTION = "1810";
    public static final String MEMBER_PAYMENT_PROTECTION = "1807";
    public static final String MEMBER_UPDATE_DB = "1805";
    public static final String MEMBER_UPGRADE = "MEMBER_UPGRADE";
    public static final String MEMBER_USER_TYPE = "1800";
    public static final String MEMORY_USAGE = "2200";
    public static final String MENU_ACCOUNT = "MENU_ACCOUNT";
    public static final String MENU_ACCOUNT_MANAGER = "MENU_ACCOUNT_MANAGER";
    public static final String MENU_OPEN_BACKUP_MODE = "MENU_OPEN_BACKUP_MODE";
    public static final String MENU_OPEN_LIST_MODE = "MENU_OPEN_LIST_MODE";
    public static final String MENU_OPEN_SD_PACKAGES = "MENU_OPEN_SD_PACKAGES";
    public static final String MENU_PRIVACY = "1300";
    public static final String MENU_RECOMMEND = "MENU_RECOMMEND";
    public static final String MENU_SCAN = "1200";
    public static final String MENU_SHARE = "MENU_SHARE";
    public static final String MENU_SOFTWARE_UPDATE = "MENU_SOFTWARE_UPDATE";
    public static final String MOBILE_PAYMENT_EXPANDED = "MOBILE_PAYMENT_EXPANDED";
    public static final String MONITOR_OFF = "MONITOR_OFF";
    public static final String MONITOR_ON = "MONITOR_ON";
    public static final String MONITOR_TIP_SHOWN = "MONITOR_TIP_SHOWN";
    public static final String MONITOR_VIRUS_SOURCE = "MONITOR_VIRUS_SOURCE";
    public static final String monitorInstallResponse = "monitorInstallResponse";
    public static final String monitorVirusIgnored = "monitorVirusIgnored";
    public static final String monitorVirusRemoved = "monitorVirusRemoved";
    public static final String noticeCategory = "noticeCategory";
    public static final String NOTIFY_UPDATE_DB = "NOTIFY_UPDATE_DB";
    public static final String ONE_KEY_KILL = "2201";
    public static final String OPEN_ANTILOST = "2614";
    public static final String OPEN_APK_MANAGER = "OPEN_APK_MANAGER";
    public static final String OPEN_APP_DETAIL = "OPEN_APP_DETAIL";
    public static final String OPEN_CURRENT_NET_APP = "OPEN_CURRENT_NET_APP";
    public static final String OPEN_SCAN = "2603";
    public static final String optimize_one_key_kill = "optimize_one_key_kill";
    public static final String PACKAGE_ADDED = "PACKAGE_ADDED";
    public static final String PACKAGE_MANAGER = "2800";
    public static final String PAY_CENTER_CLICK = "PAY_CENTER_CLICK";
    public static final String PAYMENT_CALL_CANCEL = "1901";
    public static final String PAYMENT_CALL_CONFIRM = "1900";
    public static final String PAYMENT_ITEM_CLICK = "1904";
    public static final String PAYMENT_ORDER_CLICK = "PAYMENT_ORDER_CLICK";
    public static final String PAYMENT_PROTECTION_COUNT = "PAYMENT_PROTECTION_COUNT";
    public static final String PAYMENT_PROTECTION_STATE = "PAYMENT_PROTECTION_STATE";
    public static final String PAYMENT_SKILLS_CLICK = "PAYMENT_SKILLS_CLICK";
    public static final String paymentClick = "paymentClick";
    public static final String PERIOD_CONNECT_CHECK = "1106";
    public static final String PERIOD_SCAN = "PERIOD_SCAN";
    public static final String PERIOD_SCAN_VIRUS_TIP = "PERIOD_SCAN_VIRUS_TIP";
    public static final String periodicScanEvent = "periodicScanEvent";
    public static final String periodicScanFinished = "periodicScanFinished";
    public static final String periodScan = "periodScan";
    public static final String periodScanNotify = "periodScanNotify";
    public static final String periodScanVirusFound = "periodScanVirusFound";
    public static final String PREVENT_EAVESDROPPING_CLICK = "1319";
    public static final String PREVENT_EAVESDROPPING_STATE = "PREVENT_EAVESDROPPING_STATE";
    public static final String PRIVACY_CALL_ENABLE_CLICK = "PRIVACY_CALL_ENABLE_CLICK";
    public static final String PRIVACY_CALL_SYNC_CLICK = "PRIVACY_CALL_SYNC_CLICK";
    public static final String PRIVACY_REPORT_CLICK = "1321";
    public static final String privacyCallClick = "2400";
    public static final String privacyMemberIntro = "2618";
    public static final String privacyMemberSecretBox = "2619";
    public static final String PRIVATE_SPACE_CLICK = "1304";
    public static final String PROTECTION_MAIN = "2500";
    public static final String QUICK_SCAN = "1201";
    public static final String realtimeHintClose = "realtimeHintClose";
    public static final String recheckNotice = "recheckNotice";
    public static final String renewalNotice = "renewalNotice";
    public static final String REPORT_APK = "REPORT_APK";
    public static final String REPORT_DONE = "REPORT_DONE";
    public static final String RESTORE_BY_GROUP = "RESTORE_BY_GROUP";
    public static final String resultItemClick = "resultItemClick";
    public static final String RUNNING_TASK_COUNT = "RUNNING_TASK_COUNT";
    public static final String SCAN_START = "1204";
    public static final String scanNotice = "scanNotice";
    public static final String scanResultExit = "scanResultExit";
    public static final String scanSummary = "scanSummary";
    public static final String SECRET_BOX_DIALOG_SHOW = "SECRET_BOX_DIALOG_SHOW";
    public static final String SECRET_BOX_TOGGLED = "2617";
    public static final String secretBoxClick = "secretBoxClick";
    public static final String secretBoxOpen = "secretBoxOpen";
    public static final String SECURITY_REPORT_VIEW = "SECURITY_REPORT_VIEW";
    public static final String settings = "2310";
    public static final String SMS_CONTENT_SAVED = "SMS_CONTENT_SAVED";
    public static final String SOFTWARE_MANAGE = "2700";
    /**
     * SOURCE_NOTIFICATION and VALUE_EXTRA hold the same value, so a check against either matches a
     * "tag" extra set with the other.
     */
    public static final String SOURCE_NOTIFICATION = "notification";
    public static final String SUBSCRIBE_PROMPT = "1225";
    public static final String SYSTEM_PERFORMANCE_EXPANDED = "2608";
    public static final String threatFound = "threatFound";
    public static final String TIME_PROTECTION_EXPANDED = "2604";
    public static final String TRAFFIC_ADJUST_CLICK = "TRAFFIC_ADJUST_CLICK";
    public static final String TRAFFIC_ADJUST_PROMPT = "TRAFFIC_ADJUST_PROMPT";
    public static final String traffic_alarm_settings = "traffic_alarm_settings";
    public static final String traffic_alarm_turn_off = "traffic_alarm_turn_off";
    public static final String TRAFFIC_MANUAL_ADJUST = "TRAFFIC_MANUAL_ADJUST";
    public static final String TRAFFIC_MONITOR_INFO = "TRAFFIC_MONITOR_INFO";
    public static final String TRAFFIC_NOTICE_CLEAR = "TRAFFIC_NOTICE_CLEAR";
    public static final String TRAFFIC_RANK = "TRAFFIC_RANK";
    public static final String TRAFFIC_RANK_MONTHLY = "TRAFFIC_RANK_MONTHLY";
    public static final String TRAFFIC_SETTINGS_CLICK = "TRAFFIC_SETTINGS_CLICK";
    public static final String U = "U";
    public static final String UNINSTALL_BY_GROUP = "UNINSTALL_BY_GROUP";
    public static final String UNINSTALL_MENU_CLICK = "UNINSTALL_MENU_CLICK";
    public static final String UNINSTALL_SOFTWARE = "UNINSTALL_SOFTWARE";
    public static final String UNSUBSCRIBE_CLICK = "UNSUBSCRIBE_CLICK";
    public static final String UPDATE_APP_INFO = "UPDATE_APP_INFO";
    public static final String UPDATE_DB_CLICKED = "1401";
    public static final String UPDATE_DB_SHOWN = "UPDATE_DB_SHOWN";
    public static final String UPDATE_DIALOG_SHOWN = "1113";
    public static final String UPDATE_END = "UPDATE_END";
    public static final String UPDATE_ERROR = "UPDATE_ERROR";
    public static final String UPDATE_MEMBER_CLICKED = "1402";
    public static final String UPDATE_STARTED = "UPDATE_STARTED";
    public static final String UPDATE_SUCCESS = "UPDATE_SUCCESS";
    public static final String upgrade = "upgrade";
    public static final String UPGRADE_FROM_EAVESDROPPING = "UPGRADE_FROM_EAVESDROPPING";
    public static final String UPGRADE_MEMBER_CLICK = "1801";
    public static final String VALUE_EXTRA = "notification";
    public static final String VAULT_DOWNLOAD_CLICK = "VAULT_DOWNLOAD_CLICK";
    public static final String VIRUS_DB_CHECK = "VIRUS_DB_CHECK";
    public static final String VIRUS_DB_UPDATE = "1224";
    public static final String VIRUS_DELETE = "VIRUS_DELETE";
    public static final String VIRUS_FORECAST_CLICK = "VIRUS_FORECAST_CLICK";
    public static final String VIRUS_FORECAST_VIEW = "VIRUS_FORECAST_VIEW";
    public static final String VIRUS_UPDATE = "VIRUS_UPDATE";
    public static final String virusForecastFix = "1401";
    public static final String virusForecastWap = "virusForecastWap";
    public static final String VISIT_CALL_LOG_CLICK = "VISIT_CALL_LOG_CLICK";
    public static final String VISIT_DIRECTORIES_CLICK = "VISIT_DIRECTORIES_CLICK";
    public static final String VISIT_LOCATION_CLICK = "VISIT_LOCATION_CLICK";
    public static final String VISIT_RECORD_AUDIO_CLICK = "VISIT_RECORD_AUDIO_CLICK";
    public static final String VISIT_SMS_CLICK = "VISIT_SMS_CLICK";
    public static final String WAITING_DIALOG_CANCEL = "WAITING_DIALOG_CANCEL";
    public static final String WHITE_LIST_ADD_SOURCE = "WHITE_LIST_ADD_SOURCE";
    public static final String whiteList = "whiteList";

    /**
     * Number of open sessions. It is read and changed only inside the synchronized start and stop,
     * so the class lock guards it.
     */
    private static int openSessions = 0;
    /**
     * Set only when the count goes from 0 to 1, so a screen opened inside a running session does
     * not restart the clock.
     */
    private static long sessionStart = 0;

    /** Records one event with its values, e.g. record(WHITE_LIST_ADD_SOURCE, "1"). */
    public static void record(String event, String... values) {
        // Not synchronized, and nothing is checked here. A call with no values passes an empty
        // array.
        LogUtil.log(event, values);
    }

    public static synchronized void start(Context context) {
        // Runs on every start, not only the first.
        LogUtil.setLogDir(context);
        // The post-increment compares the old count, so only the first open session stamps the
        // start time.
        if (openSessions++ == 0) {
            sessionStart = System.currentTimeMillis();
        }
    }

    public static synchronized void stop(Context context) {
        // A stop without a matching start is ignored, so the count never drops below zero. Only
        // the stop that brings it to zero records.
        if (openSessions > 0 && --openSessions == 0) {
            // Length in whole seconds, truncated: 90500 ms gives "90". This is wall-clock time, so
            // a change of the device clock during the session changes the length and can even make
            // it negative.
            record(SESSION, String.valueOf((System.currentTimeMillis() - sessionStart) / 1000));
        }
    }

    /**
     * Same as start. Splash and home both count toward the one session.
     */
    public static void init(Context context) {
        start(context);
    }

    /**
     * Same as stop. Each init needs one release, or the session is never recorded.
     */
    public static void release(Context context) {
        stop(context);
    }
}
