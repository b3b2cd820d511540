/*
 * Shows the main settings list and carries out each row's action: some rows open sub-screens, and
 * others flip a preference in one of four PrefsManager stores and then call notifyDataSetChanged
 * on the list adapter. The activity is both the list's item-click and scroll listener, and
 * onItemClick picks the action from the clicked row view's id. onResume re-reads membership and
 * the paid protection flags into fields, which togglePreventEavesdropping and checkPayment then
 * read, so both rely on onResume having run. checkPayment writes a full set of default values into
 * all four stores, then starts web blocking, resets traffic data and restores scheduled tasks.
 */
package com.jallaren.antivirus.softsetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.ScheduleTaskManager;
import com.jallaren.antivirus.antiharass.util.AntiharassHelper;
import com.jallaren.antivirus.antiharass.view.activity.AntiharassSettings;
import com.jallaren.antivirus.antilost.ui.AntiLostMain;
import com.jallaren.antivirus.common.AntivirusHelper;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.notification.TrafficNotifier;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AntiharassPref;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.MeterPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.antivirus.settings.VibratePref;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.ui.guide.Guide;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.services.NotificationHelper;
import com.jallaren.util.FileSizeFormatter;
import com.nqmobile.antivirus20.retail.R;
import com.jallaren.dialog.DialogUtil;

import java.util.Locale;

public class AntiVirusSetting extends BaseActivity implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private ListView listView;

    /**
     * Created in onCreate; every toggle calls notifyDataSetChanged on it after writing a
     * preference, and so does every scroll-state change.
     */
    BaseAdapter adapter = null;

    private boolean accountProtection;

    private boolean financialSecurity;

    /**
     * Set from MembershipUtil.isMember on each onResume; checkPayment and
     * togglePreventEavesdropping read it, so they depend on onResume having run first.
     */
    private Boolean isRegistered;

    /**
     * Loaded in onResume and changed by checkPayment and togglePreventEavesdropping;
     * togglePreventEavesdropping picks its branch from this cached value, not from the store.
     */
    boolean preventEavesdropping;

    /**
     * Holds the status_bar value read just before the latest toggle, not the value that toggle
     * wrote.
     */
    boolean statusBarEnabled;

    /**
     * Holds the auto-start value read before the latest toggle; a change made through the confirm
     * dialog is not copied back here.
     */
    boolean autoStartProtect;

    /**
     * Holds region_show_state as it was before the latest flip.
     */
    boolean regionShowState;

    /** The vibrate-on-connect option as the list last showed it. */
    boolean remoteAnswerVibrate;

    boolean pendingFlag;

    /**
     * Assigned in onCreate from defaultPrefs; holds the meter, protection, status-bar and
     * auto-start keys.
     */
    PreferenceStore protectSettings;

    /**
     * Assigned in onCreate from radiationPrefs; holds the vibrate-on-connect key.
     */
    PreferenceStore callSettings;

    /**
     * Bound once at construction to settingPrefs and never reassigned; holds the account,
     * financial, eavesdropping, region and virus-database keys.
     */
    final PreferenceStore accountSettings;

    private PreferenceStore antiharassSettings;

    {
        // Runs in the instance initializer, so this store is fetched before onCreate, unlike the
        // other three stores.
        PrefsManager psm = PrefsManager.getInstance(this);
        accountSettings = psm.settingPrefs;
    }

    /**
     * Writes default values for the settings on this screen into all four stores, then resets the
     * services and notifications that depend on them. The stores must be written before the later
     * helper calls and the adapter refresh, so that these see the new values.
     */
    final void checkPayment() {
        accountProtection = true;
        accountSettings.putBoolean(ProtectionPref.account_protection, accountProtection);
        protectSettings.putBoolean(MeterPref.real_time_protection, true);
        protectSettings.putBoolean(MeterPref.internet_protection, true);
        protectSettings.putString(MeterPref.regular_scans, "7");

        protectSettings.putString(MeterPref.meter_traffic_new_month_start_list, "1");
        protectSettings.putBoolean(MeterPref.meter_traffic_alert, true);
        protectSettings.putBoolean(MeterPref.meter_traffic_alert2, true);
        protectSettings.putString(MeterPref.meter_traffic_threshold, "30");
        protectSettings.putString(MeterPref.traffic_adjust_auto_ctrl, "0");

        protectSettings.putBoolean(MeterPref.auto_start_protect, true);
        // The default status-bar state depends on the device language: for "zh" it is on and the
        // traffic notification is posted, and for any other language it is off and that
        // notification is cancelled.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            protectSettings.putBoolean(MeterPref.status_bar, true);
            TrafficNotifier.setTrafficIntentAndNotify(this, new Intent(this,
                    SlidePanel.class), getString(R.string.app_name), false);
        } else {
            protectSettings.putBoolean(MeterPref.status_bar, false);
            TrafficNotifier.cancelNotification(this);
        }

        callSettings.putBoolean(VibratePref.remote_answer_vibrate, true);

        accountSettings.putBoolean(ProtectionPref.region_show_state, true);

        antiharassSettings.putBoolean(AntiharassPref.antiharass_enable_blocker, true);
        antiharassSettings.putBoolean(AntiharassPref.antiharass_block_prank_call, true);
        antiharassSettings.putBoolean(AntiharassPref.antiharass_block_spam_sms, true);

        antiharassSettings.putInt(AntiharassPref.antiharass_block_model, 0);
        final int defRejectWay = 0;
        // The block model is reset unconditionally. The reject way is only reset after the
        // forwarding code for way 0 has been dialed: for example, a stored way of 2 dials for 0
        // and then stores 0, while a stored way of 0 dials nothing.
        final int rejectWay = antiharassSettings.getInt(AntiharassPref.antiharass_reject_way,
                defRejectWay);
        if (rejectWay != defRejectWay) {
            boolean res = false;
            try {
                AntiharassHelper.dialForwardingCode(this, defRejectWay);
                res = true;
            } catch (NullPointerException ignore) {
                // no code
            }
            // If dialing threw a NullPointerException, the old way stays stored, so the next reset
            // sees a way other than 0 and tries dialing again.
            if (res) {
                antiharassSettings.putInt(AntiharassPref.antiharass_reject_way, defRejectWay);
            }
        }

        // Paid protections and the virus-database auto-update defaults are written only for
        // members; for other users, onResume has already forced the financial and eavesdropping
        // flags to false.
        if (isRegistered) {
            financialSecurity = true;
            preventEavesdropping = true;
            accountSettings.putBoolean(ProtectionPref.financial_security_protection,
                    financialSecurity);
            accountSettings.putBoolean(ProtectionPref.prevent_eavesdropping_protection,
                    preventEavesdropping);
            AntivirusHelper.saveEavesdroppingStartTime(this);

            accountSettings.putBoolean(ProtectionPref.auto_update_virusdb_status, true);
            accountSettings.putInt(ProtectionPref.auto_update_virusdb_only_wifi, 0);
            accountSettings.putBoolean(ProtectionPref.auto_update_virusdb_success_notify, true);
        }
        AntivirusHelper.resetDefaultSettings(this);
        adapter.notifyDataSetChanged();

        startWebBlockService();

        // After the service start, the traffic counters are reset, the monitor is refreshed with
        // zero usage, notification 2 is cancelled and then rebuilt with zero traffic, and
        // scheduled tasks are restored.
        AntivirusHelper.resetTrafficData(this);
        AntivirusHelper.refreshTrafficMonitor(getApplicationContext(), 0L, 0L);
        NotificationHelper.cancelNotification(this, 2);
        TrafficNotifier.updateTrafficNotification(this, 0L, -1L, -1);
        ScheduleTaskManager.getInstance(this).restoreTasks();
    }

    /**
     * Turns web blocking on in two places, MainPref.IsRunWebBlock and
     * MeterPref.internet_protection, then sends MainService command 3 with BlockCommand 1.
     * NetProtectActivity toggles the same pair, sending 1 for on and 2 for off.
     */
    private void startWebBlockService() {
        PrefsAccessor.putBoolean(AntiVirusSetting.this, MainPref.IsRunWebBlock,
                true);
        protectSettings.putBoolean(MeterPref.internet_protection, true);

        Intent it = MainService.createCommandIntent(AntiVirusSetting.this, 3);
        it.putExtra("BlockCommand", 1);
        startService(it);
    }

    /**
     * Flips region_show_state, reading a missing key as true, so the first tap turns it off.
     */
    final void toggleRegionShowState() {
        regionShowState = accountSettings.getBoolean(ProtectionPref.region_show_state, true);
        accountSettings.putBoolean(ProtectionPref.region_show_state, !regionShowState);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads status_bar with a default of false. When it is on, notification 2 is cancelled and
     * false is stored; when it is off, true is stored and the traffic notification that opens
     * SlidePanel is posted.
     */
    final void toggleStatusBar() {
        statusBarEnabled = protectSettings.getBoolean(MeterPref.status_bar, false);
        if (statusBarEnabled) {
            NotificationHelper.cancelNotification(this, 2);
            protectSettings.putBoolean(MeterPref.status_bar, false);
        } else {
            protectSettings.putBoolean(MeterPref.status_bar, true);
            // The status notification (id 2) now shows the block counts, so the separate block
            // notification (id 10) is cancelled.
            TrafficNotifier.setTrafficIntentAndNotify(this, new Intent(this,
                    SlidePanel.class), getString(R.string.app_name), false);
            TrafficNotifier.cancelNotification(this);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Turning auto-start off needs confirmation: when it is on, only a dialog is shown and the
     * preference is left to the dialog's listeners. When it is off, it is turned on at once with
     * no dialog. The list is refreshed immediately in both cases, before any dialog is answered.
     */
    final void toggleAutoStart() {
        autoStartProtect = protectSettings.getBoolean(MeterPref.auto_start_protect, true);
        if (autoStartProtect) {
            final DialogInterface.OnClickListener disableClickListener = new AutoStartDisableClickListener(
                    this);
            final DialogInterface.OnClickListener cancelClickListener = new AdapterNotifyCancelListener(
                    this);
            String message = getResources().getString(
                    R.string.system_setting_auto_off);
            DialogUtil.showTextConfirmDialog(AntiVirusSetting.this, message,
                    R.string.setting_tip, R.string.label_ok,
                    R.string.label_cancel, disableClickListener,
                    cancelClickListener);
        } else if (!autoStartProtect) {
            protectSettings.putBoolean(MeterPref.auto_start_protect, true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Picks one of three cases from the cached preventEavesdropping and isRegistered. A non-member
     * turning protection on gets a membership guide dialog, and nothing is stored. Any attempt to
     * turn it off goes through a confirm dialog, and that dialog's listeners handle the change. A
     * member turning it on is switched on at once, and the start time is saved through
     * AntivirusHelper.
     */
    final void togglePreventEavesdropping() {
        if (!isRegistered && !preventEavesdropping) {
            AlertDialog.Builder builder = DialogUtil
                    .createBuilder(AntiVirusSetting.this);
            builder.setTitle(getString(R.string.title_warm_reminder));
            builder
                    .setMessage(getString(R.string.setting_financial_security_protection_guidetomember_desc));
            builder.setPositiveButton(
                    getString(R.string.label_view_detail),
                    new SecurityLogClickListener(AntiVirusSetting.this));
            builder.setNegativeButton(getString(R.string.label_cancel),
                    new ActionLogClickListener(AntiVirusSetting.this));
            builder.setOnCancelListener(new ActionLogCancelListener(
                    AntiVirusSetting.this));
            builder.show();
        } else if (preventEavesdropping) {
            DialogInterface.OnClickListener tipClickListener = new EavesdroppingToggleClickListener(
                    this);
            DialogInterface.OnClickListener cancelClickListener = new AdapterNotifyClickListener(
                    this);
            String tipMessage = getResources().getString(
                    R.string.setting_prevent_eavesdropping_protection_tip);
            int title = R.string.setting_tip;
            DialogUtil.showTextConfirmDialog(AntiVirusSetting.this, tipMessage,
                    title, R.string.label_ok, R.string.label_cancel,
                    tipClickListener, cancelClickListener);
        } else if (!preventEavesdropping && MembershipUtil.isMember(this)) {
            // user is member and want to turn protection on
            preventEavesdropping = !preventEavesdropping;
            accountSettings.putBoolean(ProtectionPref.prevent_eavesdropping_protection,
                    preventEavesdropping);
            AntivirusHelper.saveEavesdroppingStartTime(this);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * A missing key counts as true, so the first tap stores false; the remoteAnswerVibrate field
     * is not updated here.
     */
    final void toggleRemoteAnswerVibrate() {
        // key not exist default true
        boolean remote_answer_vibrate_state = callSettings.getBoolean(
                VibratePref.remote_answer_vibrate, true);
        callSettings.putBoolean(VibratePref.remote_answer_vibrate,
                !remote_answer_vibrate_state);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reports on the one-key optimization shortcut. If no shortcut with the configured name
     * exists, it shows the Guide and the "off" toast; otherwise it shows the "on" toast.
     */
    private void showOneKeyOptimization() {
        if (!FileSizeFormatter.hasShortcut(this, AppSettings
                .getOptimizeShortcutName(this))) {
            Guide.show(this);
            Toast.makeText(
                    this,
                    getString(R.string.onekey_optimization_switch_off),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this,
                    getString(R.string.onekey_optimization_switch_on),
                    Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题栏
        setContentView(R.layout.antivirus_main_setting);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The other three stores are assigned only here, so no toggle and no checkPayment call may
        // run before onCreate.
        protectSettings = PrefsManager.getInstance(this).defaultPrefs;
        callSettings = PrefsManager.getInstance(this).radiationPrefs;
        antiharassSettings = PrefsManager.getInstance(this).antiharassPrefs;

        TextView title = (TextView) findViewById(R.id.activity_name);
        title.setText(R.string.label_setting);

        adapter = new SettingsAdapter2(this, this);
        listView = (ListView) findViewById(R.id.antivirus_listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
    }

    /**
     * Compares the clicked row's view id with string resource ids, so each row view must carry its
     * title string's id; a row with any other id does nothing. The setting_default row only shows
     * a confirm dialog, and the reset itself is left to that dialog's OK listener.
     */
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        final int itemId = view.getId();
        switch (itemId) {
        case R.string.meter_activity_title:
            startActivity(new Intent(AntiVirusSetting.this,
                    TrafficSetting.class));
            break;
        case R.string.soft_setting_security:
            startActivity(new Intent(AntiVirusSetting.this,
                    SoftsecuritySetting.class));
            break;
        case R.string.soft_setting_lost:
            // Sets a static field in AntiLostMain before opening the lost-phone settings.
            AntiLostMain.lastAction = 7;
            startActivity(new Intent(AntiVirusSetting.this,
                    AntiLostSetting.class));
            break;
        case R.string.soft_settings_antiharass:
            Intent intent = new Intent(AntiVirusSetting.this,
                    AntiharassSettings.class);
            intent.putExtra("antivirussetting", true);
            startActivity(intent);
            break;
        case R.string.soft_setting_net_protect:
            startActivity(new Intent(AntiVirusSetting.this,
                    NetProtectActivity.class));
            break;
        case R.string.status_bar_title:
            toggleStatusBar();
            break;
        case R.string.system_setting_auto_start:
            toggleAutoStart();
            break;
        case R.string.setting_prevent_eavesdropping_protection:
            togglePreventEavesdropping();
            break;
        case R.string.setting_default:
            final DialogInterface.OnClickListener defaultSettingOKListener = new MonitorStartClickListener(
                    this);
            final DialogInterface.OnClickListener defaultSettingCancelListener = new AdapterRefreshClickListener(
                    this);
            String defaultSettingMessage = getResources().getString(
                    R.string.setting_default_tip);
            int titleId = R.string.setting_tip;
            DialogUtil.showTextConfirmDialog(this, defaultSettingMessage,
                    titleId, R.string.label_ok, R.string.label_cancel,
                    defaultSettingOKListener, defaultSettingCancelListener);
            break;
        case R.string.phonecall_connected_vibrate:
            toggleRemoteAnswerVibrate();
            break;
        case R.string.setting_show_phone_number_region:
            toggleRegionShowState();
            break;
        case R.string.onekey_optimization_switch:
            showOneKeyOptimization();
            break;
        }
    }

    /**
     * Back opens SlidePanel and finishes this activity, and the event is still passed on to the
     * superclass; other keys go straight to the superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(AntiVirusSetting.this, SlidePanel.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onResume() {
        super.onResume();

        // Membership is re-read on every resume. For non-members, both paid flags are cleared in
        // settingPrefs before the fields are loaded, so the fields can never show them as on.
        isRegistered = MembershipUtil.isMember(this);
        // normal user? clear paid state
        if (!isRegistered) {
            accountSettings.putBoolean(ProtectionPref.financial_security_protection, false);
            accountSettings.putBoolean(ProtectionPref.prevent_eavesdropping_protection, false);
        }
        // A missing account_protection key counts as on; the two paid flags count as off.
        accountProtection = accountSettings
                .getBoolean(ProtectionPref.account_protection, true);
        financialSecurity = accountSettings.getBoolean(
                ProtectionPref.financial_security_protection, false);
        preventEavesdropping = accountSettings.getBoolean(
                ProtectionPref.prevent_eavesdropping_protection, false);
        adapter.notifyDataSetChanged();
    }

    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // no code
    }

    /**
     * Every scroll-state change, both starting and stopping, redraws the list.
     */
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        adapter.notifyDataSetChanged();
    }
}
