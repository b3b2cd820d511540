/*
 * Lets the user switch three protections on and off: link (web blocking), account and payment.
 * onResume loads the three states from preferences into fields. Each toggle method flips its
 * field, writes the preference, sends a block command to MainService and calls refreshCheckStates,
 * which draws the checkboxes and labels from the fields alone. Account and payment protection
 * share one service command, so each of those toggles reads the other's stored state before
 * deciding whether to send on or off.
 */
package com.jallaren.antivirus.softsetting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallaren.antivirus.BaseActivity;
import com.jallaren.antivirus.common.MembershipUtil;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppSettings;
import com.jallaren.antivirus.settings.GeneralPref;
import com.jallaren.antivirus.settings.MeterPref;
import com.jallaren.antivirus.settings.MainPref;
import com.jallaren.antivirus.settings.PreferenceStore;
import com.jallaren.antivirus.settings.PrefsAccessor;
import com.jallaren.antivirus.settings.PrefsManager;
import com.jallaren.antivirus.settings.ProtectionPref;
import com.jallaren.datetime.DateUtil;
import com.jallaren.dialog.DialogUtil;
import com.nqmobile.antivirus20.retail.R;

public class NetProtectActivity extends BaseActivity {

    private CheckBox linkProtectCheckBox;

    private CheckBox accountProtectCheckBox;

    private CheckBox paymentProtectCheckBox;

    private View.OnClickListener paymentClickListener;

    private View.OnClickListener accountClickListener;

    private View.OnClickListener linkClickListener;

    /**
     * Overwritten from preferences in onResume before the user can click anything.
     */
    boolean webBlockEnabled = true;

    boolean accountProtectionEnabled = true;

    boolean financialProtectionEnabled = false;

    {
        // Each listener is created at construction and is later bound to both a row and its
        // checkbox in onCreate.
        linkClickListener = new WebProtectionClickListener(this);
        accountClickListener = new AccountProtectClickListener(this);

        paymentClickListener = new FinancialProtectClickListener(this);
    }

    /**
     * Toggles link protection. It flips the field, stores it as MainPref.IsRunWebBlock and as
     * MeterPref.internet_protection in defaultPrefs, and sends MainService command 3 with
     * BlockCommand 1 when turning on and 2 when turning off.
     */
    final void checkPayment() {
        webBlockEnabled = !webBlockEnabled;
        PrefsAccessor.putBoolean(this, MainPref.IsRunWebBlock,
                webBlockEnabled);
        Intent it = MainService.createCommandIntent(this, 3);
        int blockCommand = webBlockEnabled ? 1 : 2;
        it.putExtra("BlockCommand", blockCommand);
        startService(it);

        PrefsManager pm2 = PrefsManager
                .getInstance(NetProtectActivity.this);
        PreferenceStore pf2 = pm2.defaultPrefs;
        pf2.putBoolean(MeterPref.internet_protection, webBlockEnabled);
        refreshCheckStates();
    }

    /**
     * Reads only the three fields, never the preferences, so callers must update the fields first;
     * the checkboxes it sets are bound in onCreate.
     */
    final void refreshCheckStates() {
        TextView linkProtect = (TextView) findViewById(R.id.link_protect);
        TextView accountProtect = (TextView) findViewById(R.id.account_protect);
        TextView paymentProtect = (TextView) findViewById(R.id.payment_protect);

        linkProtectCheckBox.setChecked(webBlockEnabled);

        accountProtectCheckBox.setChecked(accountProtectionEnabled);
        paymentProtectCheckBox.setChecked(financialProtectionEnabled);
        if (webBlockEnabled) {
            linkProtect
                    .setText(getString(R.string.meter_traffic_alert_summary_on));
        } else {
            linkProtect.setText(getString(R.string.un_opened));
        }

        if (accountProtectionEnabled) {
            accountProtect
                    .setText(getString(R.string.meter_traffic_alert_summary_on));
        } else {
            accountProtect.setText(getString(R.string.un_opened));
        }
        if (financialProtectionEnabled) {
            paymentProtect
                    .setText(getString(R.string.meter_traffic_alert_summary_on));
        } else {
            paymentProtect.setText(getString(R.string.un_opened));
        }
    }

    /**
     * Account and payment protection share service command 2, with BlockCommand 1 if either
     * protection is on and 2 only when both are off. For example, turning account off while
     * payment is stored as on still sends 1. The preference is written after the command is sent.
     */
    final void toggleAccountProtection() {
        accountProtectionEnabled = !accountProtectionEnabled;
        PrefsManager pm = PrefsManager.getInstance(getApplicationContext());
        PreferenceStore settings = pm.settingPrefs;
        boolean currentFinancialRunState = settings.getBoolean(
                ProtectionPref.financial_security_protection);
        Intent it = MainService.createCommandIntent(this, 2);
        int blockCommand = (accountProtectionEnabled
                || currentFinancialRunState) ? 1 : 2;
        it.putExtra("BlockCommand", blockCommand);
        startService(it);
        settings.putBoolean(ProtectionPref.account_protection, accountProtectionEnabled);
        refreshCheckStates();
    }

    /**
     * Turning payment protection on first records the enable time, then, for a non-member, stops
     * at the membership guide without changing anything else. Turning it off skips the membership
     * check. The command reads stored account protection with a missing key counted as on, so
     * BlockCommand is 2 only when both protections end up off.
     */
    final void toggleFinancialProtection() {
        if (!financialProtectionEnabled) {
            recordPaymentProtectionTime();
            if (!MembershipUtil.isMember(NetProtectActivity.this)) {
                showFinancialGuideDialog();
                return;
            }
        }
        financialProtectionEnabled = !financialProtectionEnabled;
        PrefsManager pm = PrefsManager
                .getInstance(getApplicationContext());
        PreferenceStore settings = pm.settingPrefs;
        boolean currentAccountRunState = settings
                .getBoolean(ProtectionPref.account_protection, true);
        Intent it = MainService.createCommandIntent(this, 2);
        int blockCommand = (financialProtectionEnabled
                || currentAccountRunState) ? 1 : 2;
        it.putExtra("BlockCommand", blockCommand);
        startService(it);
        settings.putBoolean(ProtectionPref.financial_security_protection,
                financialProtectionEnabled);
        refreshCheckStates();
    }

    /**
     * Stores the current time only when the stored value is below 1, so the first enable time is
     * kept and later enables never overwrite it. It runs even for a non-member who is then turned
     * away.
     */
    final void recordPaymentProtectionTime() {
        if (AppSettings.getLongValue(this,
                GeneralPref.payment_protection_on_time) < 1L) {
            long currentTime = DateUtil.currentTimeMillis();
            AppSettings.setLongSetting(this,
                    GeneralPref.payment_protection_on_time, currentTime);
        }
    }

    /**
     * Shown to non-members trying to turn payment protection on; financialProtectionEnabled is
     * left unchanged, and both buttons and a cancel are handled by the three listeners.
     */
    private void showFinancialGuideDialog() {
        AlertDialog.Builder builder = DialogUtil
                .createBuilder(NetProtectActivity.this);
        builder.setTitle(getString(R.string.title_warm_reminder));
        builder
                .setMessage(getString(R.string.setting_financial_security_protection_guidetomember_desc));
        builder.setPositiveButton(getString(R.string.label_view_detail),
                new NetProtectConfirmListener(NetProtectActivity.this));
        builder.setNegativeButton(getString(R.string.label_cancel),
                new NetProtectDeclineListener(NetProtectActivity.this));
        builder.setOnCancelListener(new NetProtectCancelListener(
                NetProtectActivity.this));
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be called before setContentView, because Android rejects window features requested
        // after the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题栏
        setContentView(R.layout.net_protect);
        TextView title = (TextView) findViewById(R.id.activity_name);
        title.setText(R.string.soft_setting_net_protect);

        // The same listener is bound to the row and to its checkbox, so tapping either one reaches
        // the same handler.
        findViewById(R.id.protection_main_line_link).setOnClickListener(
                linkClickListener);
        linkProtectCheckBox = (CheckBox) findViewById(R.id.link_protect_checkbox);
        linkProtectCheckBox.setOnClickListener(linkClickListener);

        findViewById(R.id.protection_main_line_account).setOnClickListener(
                accountClickListener);
        accountProtectCheckBox = (CheckBox) findViewById(R.id.account_protect_checkbox);
        accountProtectCheckBox.setOnClickListener(accountClickListener);

        findViewById(R.id.protection_main_line_payment).setOnClickListener(
                paymentClickListener);
        paymentProtectCheckBox = (CheckBox) findViewById(R.id.payment_protect_checkbox);
        paymentProtectCheckBox.setOnClickListener(paymentClickListener);
    }

    protected void onResume() {
        super.onResume();
        // A missing IsRunWebBlock key counts as on, a missing account key as on and a missing
        // payment key as off; the checkboxes are then redrawn from these values.
        webBlockEnabled = PrefsAccessor.getBooleanWithDefault(this,
                MainPref.IsRunWebBlock, true);
        PrefsManager pm = PrefsManager.getInstance(getApplicationContext());
        PreferenceStore settings = pm.settingPrefs;
        accountProtectionEnabled = settings.getBoolean(
                ProtectionPref.account_protection, true);
        financialProtectionEnabled = settings
                .getBoolean(ProtectionPref.financial_security_protection, false);
        refreshCheckStates();
    }
}
